/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

import com.microstrategy.web.beans.MarkupOutput;

public abstract class AbstractReportDataVisualizationTransform extends AbstractAppTransform {
    public abstract String getCustomReportXML();

    public abstract void renderVisualization(MarkupOutput out);

    public abstract String getDescription();
}
