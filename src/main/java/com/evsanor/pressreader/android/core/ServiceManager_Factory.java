/*
 * Builds ServiceManager objects for the dependency graph from five providers: the Android context,
 * the database helper, general info, app configuration and the subscriptions cache. get() resolves
 * each provider when it is called and passes the values to newInstance(), the only place the
 * constructor runs, so both routes build the object the same way. create() only wraps the
 * providers, and nothing is resolved until the first get().
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.net.datasource.cache.SubscriptionsCacheDataSource;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of ServiceManager (in the form Dagger generates).
 */
public final class ServiceManager_Factory implements Factory<ServiceManager> {
    private final Provider<Context> contextProvider;
    private final Provider<DatabaseHelper> dbProvider;
    private final Provider<GeneralInfo> generalInfoProvider;
    private final Provider<AppConfiguration> appConfigurationProvider;
    private final Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider;

    /**
     * Keeps the providers themselves, not their values; their order here matches the constructor
     * argument order that get() and newInstance() follow.
     */
    public ServiceManager_Factory(Provider<Context> contextProvider, Provider<DatabaseHelper> dbProvider, Provider<GeneralInfo> generalInfoProvider, Provider<AppConfiguration> appConfigurationProvider, Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider) {
        this.contextProvider = contextProvider;
        this.dbProvider = dbProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.subscriptionsCacheDataSourceProvider = subscriptionsCacheDataSourceProvider;
    }

    @Override
    public ServiceManager get() {
        // Every call returns a new ServiceManager; whether its dependencies are shared between
        // calls depends on how each provider is scoped.
        return newInstance(contextProvider.get(), dbProvider.get(), generalInfoProvider.get(), appConfigurationProvider.get(), subscriptionsCacheDataSourceProvider.get());
    }

    public static ServiceManager_Factory create(Provider<Context> contextProvider, Provider<DatabaseHelper> dbProvider, Provider<GeneralInfo> generalInfoProvider, Provider<AppConfiguration> appConfigurationProvider, Provider<SubscriptionsCacheDataSource> subscriptionsCacheDataSourceProvider) {
        return new ServiceManager_Factory(contextProvider, dbProvider, generalInfoProvider, appConfigurationProvider, subscriptionsCacheDataSourceProvider);
    }

    /**
     * For callers that already hold all five values and need no providers.
     */
    public static ServiceManager newInstance(Context context, DatabaseHelper db, GeneralInfo generalInfo, AppConfiguration appConfiguration, SubscriptionsCacheDataSource subscriptionsCacheDataSource) {
        return new ServiceManager(context, db, generalInfo, appConfiguration, subscriptionsCacheDataSource);
    }
}
