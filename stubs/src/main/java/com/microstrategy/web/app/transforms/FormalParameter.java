/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

public class FormalParameter {
    private final Object value;

    FormalParameter(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
