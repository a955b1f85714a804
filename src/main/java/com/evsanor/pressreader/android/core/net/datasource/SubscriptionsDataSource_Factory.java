/*
 * Builds SubscriptionsDataSource objects for Dagger: get() takes a DqRequestHelper from the
 * provider given to create() or the constructor and passes it to newInstance.
 */
package com.evsanor.pressreader.android.core.net.datasource;

import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of SubscriptionsDataSource (in the form Dagger generates).
 */
public final class SubscriptionsDataSource_Factory implements Factory<SubscriptionsDataSource> {
    private final Provider<DqRequestHelper> requestHelperProvider;

    public SubscriptionsDataSource_Factory(Provider<DqRequestHelper> requestHelperProvider) {
        this.requestHelperProvider = requestHelperProvider;
    }

    @Override
    public SubscriptionsDataSource get() {
        // Every call constructs a new data source; newInstance can also be used directly to build
        // one from a helper already in hand.
        return newInstance(requestHelperProvider.get());
    }

    public static SubscriptionsDataSource_Factory create(Provider<DqRequestHelper> requestHelperProvider) {
        return new SubscriptionsDataSource_Factory(requestHelperProvider);
    }

    public static SubscriptionsDataSource newInstance(DqRequestHelper requestHelper) {
        return new SubscriptionsDataSource(requestHelper);
    }
}
