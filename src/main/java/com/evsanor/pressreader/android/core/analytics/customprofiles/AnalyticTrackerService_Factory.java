/*
 * Builds an AnalyticTrackerService from an Android Context, which get() takes from its provider on
 * each call and hands to newInstance(), the single place the constructor runs. create() only wraps
 * the provider, so no context is resolved at that point.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of AnalyticTrackerService (in the form Dagger generates).
 */
public final class AnalyticTrackerService_Factory implements Factory<AnalyticTrackerService> {
    private final Provider<Context> contextProvider;

    public AnalyticTrackerService_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AnalyticTrackerService get() {
        return newInstance(contextProvider.get());
    }

    public static AnalyticTrackerService_Factory create(Provider<Context> contextProvider) {
        return new AnalyticTrackerService_Factory(contextProvider);
    }

    public static AnalyticTrackerService newInstance(Context context) {
        return new AnalyticTrackerService(context);
    }
}
