/*
 * Builds UserDataSource objects for Dagger from two providers, a DqRequestHelper and a
 * GeneralAppInfo, which get() reads on each call and passes in that order to newInstance and on to
 * the constructor.
 */
package com.evsanor.pressreader.android.core.net.datasource;

import com.evsanor.pressreader.android.network.config.GeneralAppInfo;
import com.evsanor.pressreader.android.network.requesthelper.DqRequestHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of UserDataSource (in the form Dagger generates).
 */
public final class UserDataSource_Factory implements Factory<UserDataSource> {
    private final Provider<DqRequestHelper> requestHelperProvider;
    private final Provider<GeneralAppInfo> generalInfoProvider;

    public UserDataSource_Factory(Provider<DqRequestHelper> requestHelperProvider, Provider<GeneralAppInfo> generalInfoProvider) {
        this.requestHelperProvider = requestHelperProvider;
        this.generalInfoProvider = generalInfoProvider;
    }

    @Override
    public UserDataSource get() {
        // The helper is fetched before the app info, and both go to the constructor in the order
        // of its parameters.
        return newInstance(requestHelperProvider.get(), generalInfoProvider.get());
    }

    public static UserDataSource_Factory create(Provider<DqRequestHelper> requestHelperProvider, Provider<GeneralAppInfo> generalInfoProvider) {
        return new UserDataSource_Factory(requestHelperProvider, generalInfoProvider);
    }

    /**
     * Static, so both values can be passed in directly without providers.
     */
    public static UserDataSource newInstance(DqRequestHelper requestHelper, GeneralAppInfo generalInfo) {
        return new UserDataSource(requestHelper, generalInfo);
    }
}
