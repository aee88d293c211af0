/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.beans;

public class WebBeanException extends Exception {
    public WebBeanException(String message) {
        super(message);
    }
}
