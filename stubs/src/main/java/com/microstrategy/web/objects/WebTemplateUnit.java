/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

/** A unit of the template, also the subtitle of a title. */
public class WebTemplateUnit {
    private final String name;

    public WebTemplateUnit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
