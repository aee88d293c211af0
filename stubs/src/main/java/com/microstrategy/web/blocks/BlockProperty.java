/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.blocks;

public class BlockProperty {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
