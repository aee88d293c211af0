/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tasks;

public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }
}
