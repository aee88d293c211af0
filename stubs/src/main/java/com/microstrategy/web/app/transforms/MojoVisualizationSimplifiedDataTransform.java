/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

import com.microstrategy.web.blocks.Block;
import com.microstrategy.web.objects.WebRowValue;

public class MojoVisualizationSimplifiedDataTransform extends AbstractAppTransform {
    /** A block whose property "rv" holds the value's raw value. */
    public Block getValueBlock(WebRowValue value) {
        Block block = new Block();
        block.getProperty("rv").setValue(value.getRawValue());
        return block;
    }
}
