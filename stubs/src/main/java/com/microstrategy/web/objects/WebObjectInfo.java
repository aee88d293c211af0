/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

public class WebObjectInfo {
    private final int accessGranted;

    WebObjectInfo(int accessGranted) {
        this.accessGranted = accessGranted;
    }

    public int getAccessGranted() {
        return accessGranted;
    }
}
