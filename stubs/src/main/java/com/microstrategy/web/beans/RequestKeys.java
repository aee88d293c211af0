/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.beans;

import java.util.Map;

public class RequestKeys {
    private final Map<String, String> keys;

    public RequestKeys(Map<String, String> keys) {
        this.keys = keys;
    }

    public String getValue(String key) {
        return keys.get(key);
    }
}
