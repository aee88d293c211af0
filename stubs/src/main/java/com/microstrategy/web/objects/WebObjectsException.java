/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

public class WebObjectsException extends Exception {
    public WebObjectsException(String message) {
        super(message);
    }
}
