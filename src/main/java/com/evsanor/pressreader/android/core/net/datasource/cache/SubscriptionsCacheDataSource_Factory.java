/*
 * Builds SubscriptionsCacheDataSource objects for Dagger; it needs no dependencies, so create()
 * hands out one shared factory.
 */
package com.evsanor.pressreader.android.core.net.datasource.cache;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of SubscriptionsCacheDataSource (in the form Dagger generates).
 */
public final class SubscriptionsCacheDataSource_Factory implements Factory<SubscriptionsCacheDataSource> {

    @Override
    public SubscriptionsCacheDataSource get() {
        // A new cache data source on each call: sharing the factory does not share what it builds.
        return newInstance();
    }

    public static SubscriptionsCacheDataSource_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SubscriptionsCacheDataSource newInstance() {
        return new SubscriptionsCacheDataSource();
    }

    private static final class InstanceHolder {
        private static final SubscriptionsCacheDataSource_Factory INSTANCE = new SubscriptionsCacheDataSource_Factory();
    }
}
