/*
 * Builds GeneralInfo for Dagger: the held Context provider is asked on every get(), and each call
 * yields a new GeneralInfo.
 */
package com.evsanor.pressreader.android.core.configuration;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of GeneralInfo (in the form Dagger generates).
 */
public final class GeneralInfo_Factory implements Factory<GeneralInfo> {
    private final Provider<Context> contextProvider;

    public GeneralInfo_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public GeneralInfo get() {
        return newInstance(contextProvider.get());
    }

    public static GeneralInfo_Factory create(Provider<Context> contextProvider) {
        return new GeneralInfo_Factory(contextProvider);
    }

    /**
     * Builds GeneralInfo from a context the caller already has.
     */
    public static GeneralInfo newInstance(Context context) {
        return new GeneralInfo(context);
    }
}
