/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.blocks;

import java.util.HashMap;
import java.util.Map;

public class Block {
    private final Map<String, BlockProperty> properties = new HashMap<>();

    /** The named property, made empty on first use. */
    public BlockProperty getProperty(String name) {
        return properties.computeIfAbsent(name, key -> new BlockProperty());
    }
}
