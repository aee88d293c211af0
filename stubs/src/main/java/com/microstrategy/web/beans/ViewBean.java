/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.beans;

import com.microstrategy.web.objects.ViewInstance;

public class ViewBean {
    private final ViewInstance viewInstance;

    public ViewBean(ViewInstance viewInstance) {
        this.viewInstance = viewInstance;
    }

    public ViewInstance getViewInstance() throws WebBeanException {
        if (viewInstance == null) {
            throw new WebBeanException("The bean has no view instance");
        }
        return viewInstance;
    }
}
