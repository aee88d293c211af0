/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.utils.localization;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocaleInfo {
    private final DecimalFormatSymbols symbols;

    private LocaleInfo(Locale locale) {
        symbols = DecimalFormatSymbols.getInstance(locale);
    }

    public static LocaleInfo getInstance(Locale locale) {
        return new LocaleInfo(locale);
    }

    public String getDecimalSeparatorString() {
        return String.valueOf(symbols.getDecimalSeparator());
    }
}
