/*
 * Builds AppConfigurationRCUAdapter for Dagger from three providers: the context, the
 * AppConfiguration and the AppConfigurationRCURepository. Each get() asks every provider again, so
 * the adapter receives whatever those providers return at that moment, whether shared or new.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of AppConfigurationRCUAdapter (in the form Dagger generates).
 */
public final class AppConfigurationRCUAdapter_Factory implements Factory<AppConfigurationRCUAdapter> {
    private final Provider<Context> contextProvider;
    private final Provider<AppConfiguration> appConfigurationProvider;
    private final Provider<AppConfigurationRCURepository> repoProvider;

    public AppConfigurationRCUAdapter_Factory(Provider<Context> contextProvider, Provider<AppConfiguration> appConfigurationProvider, Provider<AppConfigurationRCURepository> repoProvider) {
        this.contextProvider = contextProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.repoProvider = repoProvider;
    }

    @Override
    public AppConfigurationRCUAdapter get() {
        // The providers are asked in constructor argument order: context, then configuration, then
        // repository.
        return newInstance(contextProvider.get(), appConfigurationProvider.get(), repoProvider.get());
    }

    public static AppConfigurationRCUAdapter_Factory create(Provider<Context> contextProvider, Provider<AppConfiguration> appConfigurationProvider, Provider<AppConfigurationRCURepository> repoProvider) {
        return new AppConfigurationRCUAdapter_Factory(contextProvider, appConfigurationProvider, repoProvider);
    }

    /**
     * Static entry that skips the providers and builds the adapter from objects the caller already
     * has.
     */
    public static AppConfigurationRCUAdapter newInstance(Context context, AppConfiguration appConfiguration, AppConfigurationRCURepository repo) {
        return new AppConfigurationRCUAdapter(context, appConfiguration, repo);
    }
}
