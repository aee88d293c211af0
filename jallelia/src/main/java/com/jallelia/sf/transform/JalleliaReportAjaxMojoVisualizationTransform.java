/*
 * Writes the view's visualization properties into the markup as a one-key JSON object under
 * "vitaraExt". Double quotes are backslash-escaped so the text stays inside the JSON string, and a
 * failed lookup or null properties give an empty value.
 */
package com.jallelia.sf.transform;

import com.microstrategy.web.app.transforms.ReportAjaxMojoVisualizationTransform;
import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.WebBeanException;
import com.microstrategy.web.objects.WebObjectsException;

public class JalleliaReportAjaxMojoVisualizationTransform extends ReportAjaxMojoVisualizationTransform {
    @Override
    public void renderExtraProps(MarkupOutput markup) {
        String vizPropsXML = "";
        try {
            vizPropsXML = getViewBean().getViewInstance().getVisualizationSettings().getProps();
        } catch (WebObjectsException e) {
            e.printStackTrace();
        } catch (WebBeanException e) {
            e.printStackTrace();
        }
        if (vizPropsXML == null) {
            vizPropsXML = "";
        }
        vizPropsXML = makeXMLJSSafe(vizPropsXML);
        markup.append("{\"vitaraExt\":\"" + vizPropsXML + "\"}");
    }

    private String makeXMLJSSafe(String vizProps) {
        return vizProps.replace("\"", "\\\"");
    }

}
