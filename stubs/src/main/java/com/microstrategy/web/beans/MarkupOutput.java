/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.beans;

public class MarkupOutput {
    private final StringBuilder markup = new StringBuilder();

    public void append(String text) {
        markup.append(text);
    }

    /** What was written, for the host. */
    @Override
    public String toString() {
        return markup.toString();
    }
}
