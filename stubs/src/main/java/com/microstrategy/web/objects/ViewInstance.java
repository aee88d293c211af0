/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

public class ViewInstance {
    private final WebGridData gridData;
    private final VisualizationSettings visualizationSettings;

    public ViewInstance(WebGridData gridData, VisualizationSettings visualizationSettings) {
        this.gridData = gridData;
        this.visualizationSettings = visualizationSettings;
    }

    public WebGridData getGridData() throws WebObjectsException {
        if (gridData == null) {
            throw new WebObjectsException("The view has no grid");
        }
        return gridData;
    }

    public VisualizationSettings getVisualizationSettings() {
        return visualizationSettings;
    }
}
