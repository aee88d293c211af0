/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.objects;

import java.util.Locale;

public class WebIServerSession {
    private final Locale locale;
    private final WebObjectsFactory factory;

    public WebIServerSession(Locale locale, WebObjectsFactory factory) {
        this.locale = locale;
        this.factory = factory;
    }

    public WebObjectsFactory getFactory() {
        return factory;
    }

    public Locale getLocale() {
        return locale;
    }
}
