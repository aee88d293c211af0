/*
 * Rewrites a grid cell's raw value so that a comma decimal separator becomes a period, based on
 * the active session's locale. The base transform builds the value block first; this subclass then
 * edits its "rv" property in place.
 */
package com.jallelia.sf.transform;

import com.microstrategy.utils.localization.LocaleInfo;
import com.microstrategy.web.app.transforms.MojoVisualizationSimplifiedDataTransform;
import com.microstrategy.web.blocks.Block;
import com.microstrategy.web.objects.WebRowValue;

import java.util.Locale;

public class JalleliaMojoVisualizationSimplifiedDataTransform extends MojoVisualizationSimplifiedDataTransform {
    protected LocaleInfo mLocaleInfo;

    @Override
    public Block getValueBlock(WebRowValue wRowVal) {
        Block mValueBlock = null;
        try {
            mValueBlock = super.getValueBlock(wRowVal);
            String rawValue = (String) mValueBlock.getProperty("rv").getValue();
            if (rawValue != null) {
                // Locale info is looked up on the first cell with a non-null value and kept in the
                // field for all later cells.
                if (mLocaleInfo == null) {
                    Locale mLocale = getAppContext().getAppSessionManager().getActiveSession().getLocale();
                    mLocaleInfo = LocaleInfo.getInstance(mLocale);
                }
                String mDecimalSeperator = mLocaleInfo.getDecimalSeparatorString();
                if (mDecimalSeperator != null && mDecimalSeperator.equalsIgnoreCase(",")) {
                    // Example: "1234,5" becomes "1234.5"; every comma in the string is replaced,
                    // not only the first.
                    mValueBlock.getProperty("rv").setValue(rawValue.replace(mDecimalSeperator, "."));
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return mValueBlock;
    }
}
