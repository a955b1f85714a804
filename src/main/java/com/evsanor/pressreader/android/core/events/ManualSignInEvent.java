/*
 * Carries the Service passed to the constructor, stored once and read back through getService.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.core.Service;

public class ManualSignInEvent {
    private Service mService;

    public ManualSignInEvent(Service service) {
        this.mService = service;
    }

    public Service getService() {
        return mService;
    }

}
