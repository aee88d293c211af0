/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tasks;

import java.util.HashMap;
import java.util.Map;

public class TaskMetadata {
    private final Map<String, TaskParameterMetadata> parameters = new HashMap<>();

    void add(TaskParameterMetadata parameter) {
        parameters.put(parameter.getName(), parameter);
    }

    /** Null for a parameter never added. */
    public TaskParameterMetadata getParameterMetadata(String name) {
        return parameters.get(name);
    }
}
