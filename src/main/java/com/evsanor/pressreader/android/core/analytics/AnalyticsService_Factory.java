/*
 * Builds an AnalyticsService from the set of registered analytics trackers. get() takes the set
 * from its provider on each call and passes it to newInstance(), the one place the constructor is
 * called; create() only wraps the provider.
 */
package com.evsanor.pressreader.android.core.analytics;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of AnalyticsService (in the form Dagger generates).
 */
public final class AnalyticsService_Factory implements Factory<AnalyticsService> {
    /**
     * One provider supplies the whole tracker set; this factory never adds or removes trackers
     * itself.
     */
    private final Provider<java.util.Set<AnalyticsTracker>> registeredTrackersProvider;

    public AnalyticsService_Factory(Provider<java.util.Set<AnalyticsTracker>> registeredTrackersProvider) {
        this.registeredTrackersProvider = registeredTrackersProvider;
    }

    @Override
    public AnalyticsService get() {
        return newInstance(registeredTrackersProvider.get());
    }

    public static AnalyticsService_Factory create(Provider<java.util.Set<AnalyticsTracker>> registeredTrackersProvider) {
        return new AnalyticsService_Factory(registeredTrackersProvider);
    }

    public static AnalyticsService newInstance(java.util.Set<AnalyticsTracker> registeredTrackers) {
        return new AnalyticsService(registeredTrackers);
    }
}
