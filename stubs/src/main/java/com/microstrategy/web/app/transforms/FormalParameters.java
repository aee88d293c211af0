/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

import java.util.HashMap;
import java.util.Map;

public class FormalParameters {
    private final Map<String, FormalParameter> parameters = new HashMap<>();

    public FormalParameter getFormalParameter(String name) {
        return parameters.get(name);
    }

    public void setFormalParameter(String name, Object value) {
        parameters.put(name, new FormalParameter(value));
    }
}
