/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.app.transforms;

import com.microstrategy.web.beans.ViewBean;

/** What the server hands a transform: its bean, formal parameters and app context. */
public abstract class AbstractAppTransform {
    private final FormalParameters formalParams = new FormalParameters();
    private ViewBean viewBean;
    private AppContext appContext;

    public FormalParameters getFormalParams() {
        return formalParams;
    }

    public ViewBean getViewBean() {
        return viewBean;
    }

    public void setViewBean(ViewBean viewBean) {
        this.viewBean = viewBean;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }
}
