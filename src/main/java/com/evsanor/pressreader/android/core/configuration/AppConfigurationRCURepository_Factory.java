/*
 * Builds AppConfigurationRCURepository for Dagger from a Context provider and a ServiceManager
 * provider. The factory holds the providers rather than their values, so each get() resolves both
 * again and hands them to the repository's constructor.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.content.Context;
import com.evsanor.pressreader.android.core.ServiceManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of AppConfigurationRCURepository (in the form Dagger generates).
 */
public final class AppConfigurationRCURepository_Factory implements Factory<AppConfigurationRCURepository> {
    private final Provider<Context> contextProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    public AppConfigurationRCURepository_Factory(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
        this.contextProvider = contextProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    @Override
    public AppConfigurationRCURepository get() {
        // Every call yields a new repository; this factory keeps no single instance.
        return newInstance(contextProvider.get(), serviceManagerProvider.get());
    }

    public static AppConfigurationRCURepository_Factory create(Provider<Context> contextProvider, Provider<ServiceManager> serviceManagerProvider) {
        return new AppConfigurationRCURepository_Factory(contextProvider, serviceManagerProvider);
    }

    /**
     * Direct construction path for callers that already hold both dependencies.
     */
    public static AppConfigurationRCURepository newInstance(Context context, ServiceManager serviceManager) {
        return new AppConfigurationRCURepository(context, serviceManager);
    }
}
