/*
 * Creates ReadArticlesApi for Dagger, in the shape Dagger generates. get takes a
 * ServiceReachability from the provider and passes it to newInstance. create wraps a provider, and
 * newInstance builds directly from a value.
 */
package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.ServiceReachability;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ReadArticlesApi (in the form Dagger generates).
 */
public final class ReadArticlesApi_Factory implements Factory<ReadArticlesApi> {
    private final Provider<ServiceReachability> reachabilityProvider;

    public ReadArticlesApi_Factory(Provider<ServiceReachability> reachabilityProvider) {
        this.reachabilityProvider = reachabilityProvider;
    }

    @Override
    public ReadArticlesApi get() {
        // Each call asks the provider again and returns a new ReadArticlesApi.
        return newInstance(reachabilityProvider.get());
    }

    public static ReadArticlesApi_Factory create(Provider<ServiceReachability> reachabilityProvider) {
        return new ReadArticlesApi_Factory(reachabilityProvider);
    }

    public static ReadArticlesApi newInstance(ServiceReachability reachability) {
        return new ReadArticlesApi(reachability);
    }
}
