/*
 * Carries a Service together with the needToNotify flag, which isNotify exposes; both are final
 * and set once in the constructor.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.Service;

public class ServiceRemoved {
    private final Service mService;
    private final boolean mNotify;

    public ServiceRemoved(Service service, boolean needToNotify) {
        this.mService = service;
        this.mNotify = needToNotify;
    }

    public Service getService() {
        return mService;
    }

    public boolean isNotify() {
        return mNotify;
    }

}
