/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tasks;

import com.microstrategy.web.beans.MarkupOutput;

public abstract class AbstractBaseTask {
    private final TaskMetadata metadata = new TaskMetadata();
    private final String description;

    protected AbstractBaseTask(String description) {
        this.description = description;
    }

    protected TaskParameterMetadata addParameterMetadata(String name, String description, boolean required,
            Object defaultValue) {
        TaskParameterMetadata parameter = new TaskParameterMetadata(name, defaultValue);
        metadata.add(parameter);
        return parameter;
    }

    public TaskMetadata getMetadata() {
        return metadata;
    }

    public abstract void processRequest(TaskRequestContext context, MarkupOutput out);
}
