/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

import java.util.Properties;

/** Answers from entries {@code <objectID>.<type>=<access granted>}. */
public class WebObjectSource {
    private final Properties objects;

    public WebObjectSource(Properties objects) {
        this.objects = objects;
    }

    public WebObjectInfo getObject(String id, int type, boolean populate) throws WebObjectsException {
        String accessGranted = objects.getProperty(id + "." + type);
        if (accessGranted == null) {
            throw new WebObjectsException("No object " + id + " of type " + type);
        }
        return new WebObjectInfo(Integer.parseInt(accessGranted.trim()));
    }
}
