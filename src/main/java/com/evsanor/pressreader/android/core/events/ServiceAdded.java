/*
 * Carries the added Service together with a second Service passed as serviceFrom; both are stored
 * exactly as given, so either is null if the caller passes null.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.Service;

public class ServiceAdded {
    private Service mService;
    private Service mServiceFrom;

    public ServiceAdded(Service service,Service serviceFrom) {
        this.mService = service;
        this.mServiceFrom = serviceFrom;
    }

    public Service getService() {
        return mService;
    }

    public Service getServiceFrom() {
        return mServiceFrom;
    }
}
