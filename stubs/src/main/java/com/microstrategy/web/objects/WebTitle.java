/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebTitle {
    private final WebTemplateUnit templateUnit;
    private final List<WebTemplateUnit> gridSubTitles;
    private final int span;
    private final int type;
    private final List<WebElement> webElements = new ArrayList<>();

    /** type 1 for an attribute, 3 for the metrics. */
    public WebTitle(WebTemplateUnit templateUnit, List<WebTemplateUnit> gridSubTitles, int span, int type) {
        this.templateUnit = templateUnit;
        this.gridSubTitles = gridSubTitles;
        this.span = span;
        this.type = type;
    }

    public WebTemplateUnit getWebTemplateUnit() {
        return templateUnit;
    }

    public List<WebTemplateUnit> getGridSubTitles() {
        return gridSubTitles;
    }

    public int getSpan() {
        return span;
    }

    public int getType() {
        return type;
    }

    public List<WebElement> getWebElements() {
        return webElements;
    }

    public String getDisplayName() {
        return templateUnit.getName();
    }
}
