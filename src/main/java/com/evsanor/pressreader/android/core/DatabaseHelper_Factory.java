/*
 * A Dagger Factory for DatabaseHelper. It holds one Provider for each constructor argument and, in
 * get(), builds the helper from their current values. create builds the factory from the
 * providers, and newInstance calls the constructor directly with ready values.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of DatabaseHelper (in the form Dagger generates).
 */
public final class DatabaseHelper_Factory implements Factory<DatabaseHelper> {
    private final Provider<Context> contextProvider;
    private final Provider<UserSettings> userSettingsProvider;
    private final Provider<GeneralInfo> generalInfoProvider;
    private final Provider<AppConfiguration> appConfigurationProvider;

    public DatabaseHelper_Factory(Provider<Context> contextProvider, Provider<UserSettings> userSettingsProvider, Provider<GeneralInfo> generalInfoProvider, Provider<AppConfiguration> appConfigurationProvider) {
        this.contextProvider = contextProvider;
        this.userSettingsProvider = userSettingsProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public DatabaseHelper get() {
        // No caching happens here: each get() asks every provider again and builds a new helper.
        // Any single-instance behaviour for the @Singleton class has to come from the code that
        // calls this factory.
        return newInstance(contextProvider.get(), userSettingsProvider.get(), generalInfoProvider.get(), appConfigurationProvider.get());
    }

    public static DatabaseHelper_Factory create(Provider<Context> contextProvider, Provider<UserSettings> userSettingsProvider, Provider<GeneralInfo> generalInfoProvider, Provider<AppConfiguration> appConfigurationProvider) {
        return new DatabaseHelper_Factory(contextProvider, userSettingsProvider, generalInfoProvider, appConfigurationProvider);
    }

    /**
     * Arguments go to the constructor in the same order as its parameters (context, settings,
     * general info, configuration).
     */
    public static DatabaseHelper newInstance(Context context, UserSettings userSettings, GeneralInfo generalInfo, AppConfiguration appConfiguration) {
        return new DatabaseHelper(context, userSettings, generalInfo, appConfiguration);
    }
}
