/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

public class VisualizationSettings {
    private final String props;

    public VisualizationSettings(String props) {
        this.props = props;
    }

    public String getProps() throws WebObjectsException {
        return props;
    }
}
