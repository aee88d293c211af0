/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

import java.util.ArrayList;

public class WebHeaders extends ArrayList<WebElement> {
}
