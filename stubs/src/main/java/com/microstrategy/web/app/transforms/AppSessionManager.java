/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

import com.microstrategy.web.objects.WebIServerSession;

public class AppSessionManager {
    private final WebIServerSession activeSession;

    public AppSessionManager(WebIServerSession activeSession) {
        this.activeSession = activeSession;
    }

    public WebIServerSession getActiveSession() {
        return activeSession;
    }
}
