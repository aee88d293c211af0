/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

/** All of a grid's rows, fetched as one block. */
public class WebGridData {
    private final WebReportGrid reportGrid;

    public WebGridData(WebReportGrid reportGrid) {
        this.reportGrid = reportGrid;
    }

    public WebReportGrid getWebReportGrid() {
        return reportGrid;
    }

    public int getGridTotalRows() {
        return reportGrid.getGridRows().size();
    }

    public int getGridTotalRowBlocks() {
        return reportGrid.getGridRows().isEmpty() ? 0 : 1;
    }
}
