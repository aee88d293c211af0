/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tasks;

import com.microstrategy.web.beans.RequestKeys;
import com.microstrategy.web.objects.WebIServerSession;

public class TaskRequestContext {
    private final RequestKeys requestKeys;
    private final ContainerServices containerServices;
    private final WebIServerSession session;

    public TaskRequestContext(RequestKeys requestKeys, ContainerServices containerServices,
            WebIServerSession session) {
        this.requestKeys = requestKeys;
        this.containerServices = containerServices;
        this.session = session;
    }

    public RequestKeys getRequestKeys() {
        return requestKeys;
    }

    public ContainerServices getContainerServices() {
        return containerServices;
    }

    /** The session the request names under either key; TaskException when it names none. */
    public WebIServerSession getWebIServerSession(String stateKey, String sessionKey) throws TaskException {
        if (requestKeys.getValue(stateKey) == null && requestKeys.getValue(sessionKey) == null) {
            throw new TaskException("The request has no session");
        }
        return session;
    }
}
