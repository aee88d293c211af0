/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tasks;

import com.microstrategy.web.beans.RequestKeys;

public class TaskParameterMetadata {
    private final String name;
    private final Object defaultValue;

    TaskParameterMetadata(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    /** The request's value, else the default as text. */
    public String getValue(RequestKeys keys) throws TaskException {
        String value = keys.getValue(name);
        return value != null ? value : String.valueOf(defaultValue);
    }
}
