/*
 * Builds AppConfiguration for Dagger from a Context provider, resolving the context again on each
 * get() and passing it to the constructor.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of AppConfiguration (in the form Dagger generates).
 */
public final class AppConfiguration_Factory implements Factory<AppConfiguration> {
    private final Provider<Context> contextProvider;

    public AppConfiguration_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AppConfiguration get() {
        return newInstance(contextProvider.get());
    }

    public static AppConfiguration_Factory create(Provider<Context> contextProvider) {
        return new AppConfiguration_Factory(contextProvider);
    }

    /**
     * Constructs the configuration straight from a given context, without a provider.
     */
    public static AppConfiguration newInstance(Context context) {
        return new AppConfiguration(context);
    }
}
