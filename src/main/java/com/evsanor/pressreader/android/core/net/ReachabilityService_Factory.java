/*
 * Creates ReachabilityService for Dagger, in the shape Dagger generates. get asks the provider for
 * an AppConfiguration each time and builds a new service from it. create wraps a provider, and
 * newInstance builds the service directly from a value.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ReachabilityService (in the form Dagger generates).
 */
public final class ReachabilityService_Factory implements Factory<ReachabilityService> {
    private final Provider<AppConfiguration> appConfigurationProvider;

    public ReachabilityService_Factory(Provider<AppConfiguration> appConfigurationProvider) {
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public ReachabilityService get() {
        // Each call builds a new instance; any reuse has to come from scoping in the Dagger
        // component.
        return newInstance(appConfigurationProvider.get());
    }

    public static ReachabilityService_Factory create(Provider<AppConfiguration> appConfigurationProvider) {
        return new ReachabilityService_Factory(appConfigurationProvider);
    }

    public static ReachabilityService newInstance(AppConfiguration appConfiguration) {
        return new ReachabilityService(appConfiguration);
    }
}
