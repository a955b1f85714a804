/*
 * Builds ServiceReachability objects from a reachability service and a ServiceManager, each taken
 * from its provider only when get() runs. create() wraps the two providers, and newInstance() is
 * the single place that calls the constructor, so get() and direct callers build the object the
 * same way.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.net.ReachabilityService;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceReachability (in the form Dagger generates).
 */
public final class ServiceReachability_Factory implements Factory<ServiceReachability> {
    private final Provider<ReachabilityService> reachabilityServiceProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    public ServiceReachability_Factory(Provider<ReachabilityService> reachabilityServiceProvider, Provider<ServiceManager> serviceManagerProvider) {
        this.reachabilityServiceProvider = reachabilityServiceProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public ServiceReachability get() {
        // Both providers are asked on every call, the reachability service first, and a new
        // ServiceReachability is returned each time.
        return newInstance(reachabilityServiceProvider.get(), serviceManagerProvider.get());
    }

    public static ServiceReachability_Factory create(Provider<ReachabilityService> reachabilityServiceProvider, Provider<ServiceManager> serviceManagerProvider) {
        return new ServiceReachability_Factory(reachabilityServiceProvider, serviceManagerProvider);
    }

    public static ServiceReachability newInstance(ReachabilityService reachabilityService, ServiceManager serviceManager) {
        return new ServiceReachability(reachabilityService, serviceManager);
    }
}
