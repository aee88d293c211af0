package com.jallelia.sf.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microstrategy.web.app.transforms.AbstractAppTransform;
import com.microstrategy.web.app.transforms.AppContext;
import com.microstrategy.web.app.transforms.AppSessionManager;
import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.ViewBean;
import com.microstrategy.web.objects.ViewInstance;
import com.microstrategy.web.objects.VisualizationSettings;
import com.microstrategy.web.objects.WebGridData;
import com.microstrategy.web.objects.WebIServerSession;
import com.microstrategy.web.objects.WebReportGrid;
import com.microstrategy.web.objects.WebRowValue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TransformsTest {

    /**
     * Gives the transform a grid from the CSV lines and props holding both a double quote and an
     * apostrophe, so escaping shows in the output. It also sets a 400 by 300 container, report id
     * R1, and a session with the given locale and no objects factory.
     */
    private static <T extends AbstractAppTransform> T handed(T transform, String locale, String... csv) {
        WebGridData grid = new WebGridData(WebReportGrid.fromCsv(List.of(csv)));
        transform.setViewBean(new ViewBean(new ViewInstance(grid, new VisualizationSettings("<props a=\"it's\"/>"))));
        transform.getFormalParams().setFormalParameter("containerHeight", "300");
        transform.getFormalParams().setFormalParameter("containerWidth", "400");
        transform.getFormalParams().setFormalParameter("uniqueReportId", "R1");
        transform.setAppContext(new AppContext(new AppSessionManager(
            new WebIServerSession(Locale.forLanguageTag(locale), null))));
        return transform;
    }

    /**
     * Renders with the en-US locale and returns the markup, for the XML renderer tests.
     */
    private static String rendered(String... csv) {
        MarkupOutput out = new MarkupOutput();
        handed(new XMLRendererTransform(), "en-US", csv).renderVisualization(out);
        return out.toString();
    }

    @Test
    void rendersGridIntoDivAndScript() {
        String markup = rendered("Region,Year|Revenue,Cost", "East,2025,10.5,4", "West,2025,8,3");
        // Only the hc_R1_ prefix of the id is fixed, since digits follow it; the container strings
        // come out as 400.0 and 300.0, and the props appear in the script as '<props
        // a=\"it\'s\"/>'.
        assertTrue(markup.matches("<div id=\"hc_R1_\\d+\"/><script>var dataXML='<div>.*</div>';"
            + "var width, height;var width=400.0;var height=300.0;require\\(.*'<props a=\\\\\"it\\\\'s\\\\\"/>'\\);}\\)</script>"), markup);
        // Two data lines give numRows 2, and two attributes plus two metrics give numColumns 4.
        assertTrue(markup.contains("<numRows>2</numRows>") && markup.contains("<numColumns>4</numColumns>"), markup);
        // Row and column indexes start at 1, and the columns run across attribute cells and then
        // metric cells, so West is column 1 and Cost's 3 is column 4 of row 2.
        assertTrue(markup.contains("<row index=\"2\"><column index=\"1\">West</column><column index=\"2\">2025</column>"
            + "<column index=\"3\">8</column><column index=\"4\">3</column></row>"), markup);
    }

    @Test
    void titleIndexesFollowTheColumnsOfTheRows() {
        assertTrue(rendered("Region,Year|Revenue,Cost", "East,2025,10.5,4").contains("<titles>"
            + "<column index=\"1\">Region</column><column index=\"2\">Year</column>"
            + "<column index=\"3\">Revenue</column><column index=\"4\">Cost</column></titles>"));
    }

    @Test
    void reportsCrossTabAsError() {
        // A header in three parts puts Quarter on the columns, which the renderer must refuse
        // without writing report data.
        String markup = rendered("Region|Quarter|Revenue", "East,Q1,120");
        assertTrue(markup.contains("<error>Report is not in tabular mode</error>") && !markup.contains("report-data"),
            markup);
    }

    @Test
    void ajaxTransformWritesExtraProps() {
        MarkupOutput out = new MarkupOutput();
        handed(new JalleliaReportAjaxMojoVisualizationTransform(), "en-US", "Region|Revenue").renderExtraProps(out);
        // Here only the double quotes are escaped and the apostrophe stays, unlike in the script
        // that renderVisualization writes.
        assertEquals("{\"vitaraExt\":\"<props a=\\\"it's\\\"/>\"}", out.toString());
    }

    @Test
    void simplifiedDataUsesAPointForTheSessionsDecimalComma() {
        WebRowValue value = new WebRowValue("1234,5");
        // Under de-DE, whose decimal separator is a comma, 1234,5 becomes 1234.5; under en-US it
        // is left as is.
        assertEquals("1234.5", handed(new JalleliaMojoVisualizationSimplifiedDataTransform(), "de-DE", "Region|Revenue")
            .getValueBlock(value).getProperty("rv").getValue());
        assertEquals("1234,5", handed(new JalleliaMojoVisualizationSimplifiedDataTransform(), "en-US", "Region|Revenue")
            .getValueBlock(value).getProperty("rv").getValue());
    }
}
