/*
 * Builds TrialEligibilityService objects for Dagger: get() asks the held provider for a
 * ServiceManager and hands it to newInstance, which calls the constructor.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of TrialEligibilityService (in the form Dagger generates).
 */
public final class TrialEligibilityService_Factory implements Factory<TrialEligibilityService> {
    private final Provider<ServiceManager> serviceManagerProvider;

    public TrialEligibilityService_Factory(Provider<ServiceManager> serviceManagerProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public TrialEligibilityService get() {
        // A new service is built on every call, and the ServiceManager is fetched from the
        // provider at that moment rather than when the factory was made.
        return newInstance(serviceManagerProvider.get());
    }

    public static TrialEligibilityService_Factory create(Provider<ServiceManager> serviceManagerProvider) {
        return new TrialEligibilityService_Factory(serviceManagerProvider);
    }

    public static TrialEligibilityService newInstance(ServiceManager serviceManager) {
        return new TrialEligibilityService(serviceManager);
    }
}
