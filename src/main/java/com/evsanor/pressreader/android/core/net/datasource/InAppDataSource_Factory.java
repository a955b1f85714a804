/*
 * Builds InAppDataSource objects for Dagger, fetching a DqRequestHelper from the held provider on
 * each get() and passing it through newInstance to the constructor.
 */
package com.evsanor.pressreader.android.core.net.datasource;

import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of InAppDataSource (in the form Dagger generates).
 */
public final class InAppDataSource_Factory implements Factory<InAppDataSource> {
    private final Provider<DqRequestHelper> requestHelperProvider;

    public InAppDataSource_Factory(Provider<DqRequestHelper> requestHelperProvider) {
        this.requestHelperProvider = requestHelperProvider;
    }

    @Override
    public InAppDataSource get() {
        return newInstance(requestHelperProvider.get());
    }

    /**
     * Makes a new factory each time; the provider is only stored, and nothing is requested from it
     * until get() runs.
     */
    public static InAppDataSource_Factory create(Provider<DqRequestHelper> requestHelperProvider) {
        return new InAppDataSource_Factory(requestHelperProvider);
    }

    public static InAppDataSource newInstance(DqRequestHelper requestHelper) {
        return new InAppDataSource(requestHelper);
    }
}
