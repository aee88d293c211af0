/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

import java.util.ArrayList;
import java.util.List;

public class WebReportGrid {
    private static final String CELL_SEPARATOR = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";
    private final List<WebTitle> rowTitles = new ArrayList<>();
    private final List<WebTitle> columnTitles = new ArrayList<>();
    private final List<WebHeaders> columnHeaders = new ArrayList<>();
    private final List<WebHeaders> rowHeaders = new ArrayList<>();
    private final List<WebRow> gridRows = new ArrayList<>();

    /**
     * For the host: a header {@code Region,Year|Revenue,Cost} (row attributes, then metrics; a middle part
     * {@code Region|Quarter|Revenue} puts attributes on the columns), then one line of cells a row.
     * A cell holding a comma is quoted.
     */
    public static WebReportGrid fromCsv(List<String> lines) {
        WebReportGrid grid = new WebReportGrid();
        String[] parts = lines.get(0).split("\\|");
        for (String attribute : parts[0].split(",")) {
            grid.rowTitles.add(attributeTitle(attribute));
        }
        if (parts.length == 3) {
            for (String attribute : parts[1].split(",")) {
                grid.columnTitles.add(attributeTitle(attribute));
            }
        }
        WebHeaders metricHeaders = new WebHeaders();
        for (String metric : parts[parts.length - 1].split(",")) {
            metricHeaders.add(new WebElement(metric));
        }
        grid.columnTitles.add(new WebTitle(new WebTemplateUnit("Metrics"), List.of(), metricHeaders.size(), 3));
        grid.columnHeaders.add(metricHeaders);
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(CELL_SEPARATOR, -1);
            WebHeaders headers = new WebHeaders();
            WebRow row = new WebRow();
            for (int i = 0; i < cells.length; i++) {
                String cell = cells[i].replace("\"", "");
                if (i < grid.rowTitles.size()) {
                    headers.add(new WebElement(cell));
                } else {
                    row.add(new WebRowValue(cell));
                }
            }
            grid.rowHeaders.add(headers);
            grid.gridRows.add(row);
        }
        return grid;
    }

    private static WebTitle attributeTitle(String attribute) {
        return new WebTitle(new WebTemplateUnit(attribute), List.of(new WebTemplateUnit("DESC")), 1, 1);
    }

    public List<WebTitle> getRowTitles() {
        return rowTitles;
    }

    public List<WebTitle> getColumnTitles() {
        return columnTitles;
    }

    public List<WebHeaders> getColumnHeaders() {
        return columnHeaders;
    }

    public List<WebHeaders> getRowHeaders() {
        return rowHeaders;
    }

    public List<WebRow> getGridRows() {
        return gridRows;
    }
}
