/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

import java.util.Properties;

public class WebObjectsFactory {
    private static final WebObjectsFactory INSTANCE = new WebObjectsFactory(new WebObjectSource(new Properties()));
    private final WebObjectSource objectSource;

    public WebObjectsFactory(WebObjectSource objectSource) {
        this.objectSource = objectSource;
    }

    /** A factory with no session, whose object source knows no object. */
    public static WebObjectsFactory getInstance() {
        return INSTANCE;
    }

    public WebObjectSource getObjectSource() {
        return objectSource;
    }
}
