/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

import com.microstrategy.web.beans.MarkupOutput;

public class ReportAjaxMojoVisualizationTransform extends AbstractAppTransform {
    /** The server's own transform writes no extra props. */
    public void renderExtraProps(MarkupOutput markup) {
    }
}
