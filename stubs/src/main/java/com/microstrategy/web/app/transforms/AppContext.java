/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

public class AppContext {
    private final AppSessionManager appSessionManager;

    public AppContext(AppSessionManager appSessionManager) {
        this.appSessionManager = appSessionManager;
    }

    public AppSessionManager getAppSessionManager() {
        return appSessionManager;
    }
}
