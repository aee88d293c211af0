/*
 * Renders a report grid as a uniquely named div followed by an inline script that passes an
 * XML-like markup of the grid, the container size and the view's visualization properties to a
 * chart library loaded through require. renderVisualization reads size, report id and properties
 * from formal parameters, then generateSimpleXMLReport writes an information node and, for tabular
 * grids, a report-data node with titles and rows. Column indexes are 1-based, with attribute
 * columns first and metric columns after them. Text values have single quotes escaped because the
 * whole markup sits inside a single-quoted JavaScript string.
 */
package com.jallelia.sf.transform;

import com.microstrategy.utils.xml.XMLUtils;
import com.microstrategy.web.app.transforms.AbstractReportDataVisualizationTransform;
import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.ViewBean;
import com.microstrategy.web.beans.WebBeanException;
import com.microstrategy.web.objects.WebGridData;
import com.microstrategy.web.objects.WebHeaders;
import com.microstrategy.web.objects.WebObjectsException;
import com.microstrategy.web.objects.WebReportGrid;
import com.microstrategy.web.objects.WebRow;
import com.microstrategy.web.objects.WebTitle;
import com.microstrategy.web.tags.Tag;
import com.microstrategy.web.tags.TagsFactory;

public class XMLRendererTransform extends AbstractReportDataVisualizationTransform {

    @Override
    public String getCustomReportXML() {
        return "";
    }

    @Override
    public void renderVisualization(MarkupOutput out) {
        String chartContainer = "";
        String vizPropsXML = "";
        float height = 0f;
        float width = 0f;
        String gridId = "";
        // Any failure here, such as a missing parameter or an unparsable number, is swallowed; the
        // values not yet read keep their defaults of 0 or an empty string.
        try {
            height =
                Float.parseFloat((String) getFormalParams().getFormalParameter("containerHeight").getValue());
            width =
                Float.parseFloat((String) getFormalParams().getFormalParameter("containerWidth").getValue());
            gridId = (String) getFormalParams().getFormalParameter("uniqueReportId").getValue();
            vizPropsXML = getViewBean().getViewInstance().getVisualizationSettings().getProps();
            if (vizPropsXML == null) {
                vizPropsXML = "";
            }
            vizPropsXML = makeXMLJSSafe(vizPropsXML);
        } catch (Exception ex) {

        }

        //create a div with a unique id.to render the xml.
        Tag divTag = TagsFactory.getInstance().newTag("div");
        // Example: gridId "R1" and a random value of 0.4567 give the id "hc_R1_4567", so two
        // renders of the same grid on one page get different ids in most cases.
        chartContainer = "hc_" + gridId + "_" + Math.round(10000 * Math.random());
        divTag.setAttribute("id", chartContainer);
        divTag.render(out);

        //generate the xml
        Tag inode = TagsFactory.getInstance().newTag("div");
        generateSimpleXMLReport(inode, getViewBean());

        out.append("<script>");

        // The rendered markup becomes the body of a single-quoted JavaScript string literal, which
        // is why column text has its single quotes escaped.
        out.append("var dataXML=\'");
        inode.render(out);
        out.append("\';");

        // Both names are declared first so they exist as undefined; the redeclarations below give
        // them values only when nonzero, so a zero size reaches the chart library as undefined.
        out.append("var width, height;");
        if (width != 0) {
            out.append("var width=" + width + ";");
        }
        if (height != 0) {
            out.append("var height=" + height + ";");
        }

        // The properties are also placed inside single quotes; makeXMLJSSafe escaped both quote
        // kinds for this.
        out.append("require(['hcLib'], function(hcLib){ hcLib.renderChart(dataXML, width, height, '" +
            chartContainer + "', '" + vizPropsXML + "');})");
        out.append("</script>");
    }

    private String makeXMLJSSafe(String vizProps) {
        // Single quotes are escaped first, then double quotes; for example, it's "x" becomes it\'s
        // \"x\", and null becomes an empty string.
        return escapeSingleQuote(vizProps).replace("\"", "\\\"");
    }

    private void generateSimpleXMLReport(Tag mstrReportTag, ViewBean rb) {
        try {
            WebGridData wrd = rb.getViewInstance().getGridData();
            WebReportGrid wrg = wrd.getWebReportGrid();
            // The information node is written before the tabular checks, so it appears even when
            // an error child is added instead of report-data.
            Tag infoTag = generateInformation(mstrReportTag, rb, wrd);
            // A crosstab grid gets only an error child and no titles or rows.
            if (isCrosstabReport(wrg)) {
                mstrReportTag.addChild("error").addTextChild("Report is not in tabular mode");
            } else if (isMergeRowHeaders(rb)) {
                mstrReportTag
                        .addChild("error")
                        .addTextChild(
                                "Report has merge row headers."
                                        + "Make sure the report property 'MergeCells' is off, this can be done on the GUI through the grid editor");
            } else {
                Tag reportDataTag = mstrReportTag.addChild("report-data");
                generateTitles(infoTag, reportDataTag, wrg);
                generateRows(reportDataTag, wrg);
            }
        } catch (WebObjectsException woe) {
            // The exception text is XML-encoded before it is added as text.
            mstrReportTag.addChild("error").addTextChild(
                    "WebObjectsException encountered: " + XMLUtils.encodeXMLAttribute(woe.toString()));
        } catch (WebBeanException wbe) {
            mstrReportTag.addChild("error").addTextChild(
                    "WebBeanException encountered: " + XMLUtils.encodeXMLAttribute(wbe.toString()));
        }
    }

    /**
     * Check for merged row header cells; currently always reports that there are none.
     */
    private boolean isMergeRowHeaders(final ViewBean rb) {
        return false;
    }

    /**
     * Generates and appends node for NumberOfRows in report and Number of RowBlocks in report
     * 
     * @param mstrReportTag node on which these details needs to be appended to generated as report-information
     * @param rb the webpage instance object to access the report information
     * @param wrd report data grid
     * @return The tag corresponding to report-information element
     * @throws WebBeanException
     */
    private Tag generateInformation(final Tag mstrReportTag, final ViewBean rb, final WebGridData wrd)
            throws WebBeanException {
        Tag infoTag = mstrReportTag.addChild("information");
        // numRows and numRowBlocks are the grid's totals as reported by the grid data.
        infoTag.addChild("numRows").addTextChild(String.valueOf(wrd.getGridTotalRows()));
        infoTag.addChild("numRowBlocks").addTextChild(String.valueOf(wrd.getGridTotalRowBlocks()));
        return infoTag;
    }

    /**
     * Generates and appends tags for attributes and metrics <column index=""></column> example <column index="1">Course</column> Additionally
     * numberofColumns (NoOfAttr+NoOfMeasures) numberofAttributes (NoOfAttr) are also added
     * 
     * @param infoTag : report-information node where details like NoOfColumns and NoofAttributes needs to be appended
     * @param reportDataTag : report-data node where the title elemens are appended
     * @throws WebObjectsException
     */
    private void generateTitles(final Tag infoTag, final Tag reportDataTag, final WebReportGrid wrg)
            throws WebObjectsException {
        Tag titlesTag = reportDataTag.addChild("titles");

        // Running count of attribute columns; it is used both for the title indexes and for the
        // numAttributes node.
        int numAttributes = 0;
        // Generate the attribute column titles
        for (int i = 0; i < wrg.getRowTitles().size(); i++) {
            WebTitle wt = wrg.getRowTitles().get(i);
            // The count grows by this title's subtitle count before any column tag is written, so
            // in the single-subtitle branch it already holds this title's own 1-based index.
            numAttributes += wt.getGridSubTitles().size();
            
            if(wt.getGridSubTitles().size() > 1){
                //This is a custom group or system grouping case, display all elements as column
                for (int j = 0; j < wt.getGridSubTitles().size(); j++) {                
                    // Example: a first title (i = 0) named "Region" with three subtitles writes
                    // columns 1, 2 and 3, each named "Region" plus a space and the subtitle name.
                    generateColTag(titlesTag, (i+j) + 1, wt.getWebTemplateUnit().getName() + " " + wt.getGridSubTitles().get(j).getName());
                }
            }else if(wt.getGridSubTitles().size() == 1) {
                  // Example: three titles with one subtitle each get indexes 1, 2 and 3 from the
                  // running count.
                  generateColTag(titlesTag, numAttributes, wt.getWebTemplateUnit().getName());
            }
            else {
                 // A title with no subtitles writes one column per unit of its span, and the count
                 // grows by one for each.
                 for (int j = 0; j < wt.getSpan(); j++) {                
                      generateColTag(titlesTag, (i + numAttributes) + j, wt.getWebTemplateUnit().getName());
                      numAttributes++;
                 }
            }
        }
        infoTag.addChild("numAttributes").addTextChild(String.valueOf(numAttributes));

        // generate the metric column titles

        WebHeaders whs = wrg.getColumnHeaders().get(wrg.getColumnHeaders().size() - 1);
        int numMetrics = whs.size();
        // Example: 2 attribute columns and 3 metrics give numColumns 5.
        infoTag.addChild("numColumns").addTextChild(String.valueOf(numAttributes + numMetrics));
        infoTag.addChild("numMetrics").addTextChild(String.valueOf(numMetrics));

        for (int j = 0; j < whs.size(); j++) {
            // Metric indexes continue after the attributes; with 2 attributes, three metrics get
            // indexes 3, 4 and 5.
            generateColTag(titlesTag, (j + 1) + numAttributes, whs.get(j).getDisplayName());
        }
    }

    /**
     * Prints the title's unit name, subtitle count, span, element names and display name to
     * standard output.
     */
    private void displayWebElements(final WebTitle wt) throws WebObjectsException {
        System.out.println("in the custom group case");
        System.out.println("wt template unit name " + wt.getWebTemplateUnit().getName());
        System.out.println("grid subtitles size " + wt.getGridSubTitles().size());
        System.out.println("wt span " + wt.getSpan());
        String elements = "";
        for (int i = 0; i < wt.getWebElements().size(); i++) {
            elements = elements + wt.getWebElements().get(i).getDisplayName() + " ";
        }
        System.out.println("wt web elements" + elements);
        System.out.println("wt display name" + wt.getDisplayName());
    }

    /**
     * Generates and appends data tags for row <row index = ""></row> attributes and metrics together
     */
    private void generateRows(final Tag reportDataTag, final WebReportGrid wrg) {
        Tag rowsTag = reportDataTag.addChild("rows");
        rowsTag.setIsContentInline(true);
        for (int i = 0; i < wrg.getGridRows().size(); i++) {
            Tag rowTag = rowsTag.addChild("row");
            rowTag.setAttribute("index", String.valueOf(i + 1));

            // Row headers and grid rows are read at the same index, so there must be a header
            // entry for every grid row.
            WebHeaders wh = wrg.getRowHeaders().get(i);
            WebRow wr = wrg.getGridRows().get(i);

            for (int j = 0; j < wh.size(); j++) {
                generateColTag(rowTag, j + 1, wh.get(j).getDisplayName());
            }

            for (int j = 0; j < wr.size(); j++) {
                // Metric cells follow the header cells and use raw values; with 2 header cells the
                // first metric value gets index 3.
                generateColTag(rowTag, (j + 1 + wh.size()), wr.get(j).getRawValue());
            }
        }
    }

    private void generateColTag(final Tag parentTag, final int index, final String value) {
        Tag colTag = parentTag.addChild("column");
        colTag.setAttribute("index", String.valueOf(index));
        // The value is XML-encoded first and then has its single quotes escaped, so it can sit
        // inside the single-quoted script string.
        colTag.addTextChild(escapeSingleQuote(XMLUtils.encodeXMLAttribute(value)));
    }

    private String escapeSingleQuote(String val) {
        // Null becomes an empty string, so a missing value still produces an empty column tag.
        if (val == null) {
            return "";
        }
        if (val.contains("'")) {
            val = val.replace("'", "\\'");
        }
        return val;
    }

    private boolean isCrosstabReport(final WebReportGrid wrg) {
        // A grid counts as crosstab when it has more than one column title, or exactly one whose
        // type is not 3; no column titles, or a single one of type 3, counts as tabular.
        if (wrg.getColumnTitles().size() > 1
                || ((wrg.getColumnTitles().size() == 1) && (wrg.getColumnTitles().get(0).getType() != 3))) {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "Generates the xml representation of the grid";
    }
}
