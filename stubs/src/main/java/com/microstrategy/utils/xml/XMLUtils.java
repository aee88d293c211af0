/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.utils.xml;

public class XMLUtils {
    public static String encodeXMLAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
