/*
 * Builds a DeviceAuthorizationManager from four providers. create wraps the providers in a
 * factory. get takes one value from each provider at call time and hands them to newInstance,
 * which calls the constructor. Because get asks the providers again on each call, whether repeated
 * managers share a UserSettings, GeneralInfo, ServiceManager or Migrator depends on the providers
 * given, not on this class.
 */
package com.evsanor.pressreader.android.core.auth;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.auth.migration.Migrator;
import com.evsanor.pressreader.android.core.configuration.GeneralInfo;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of DeviceAuthorizationManager (in the form Dagger generates).
 */
public final class DeviceAuthorizationManager_Factory implements Factory<DeviceAuthorizationManager> {
    /**
     * The providers are kept unresolved, so nothing is built until get is called, and they follow
     * the constructor's argument order.
     */
    private final Provider<UserSettings> userSettingsProvider;
    private final Provider<GeneralInfo> generalInfoProvider;
    private final Provider<ServiceManager> serviceManagerProvider;
    private final Provider<Migrator> migratorProvider;

    public DeviceAuthorizationManager_Factory(Provider<UserSettings> userSettingsProvider, Provider<GeneralInfo> generalInfoProvider, Provider<ServiceManager> serviceManagerProvider, Provider<Migrator> migratorProvider) {
        this.userSettingsProvider = userSettingsProvider;
        this.generalInfoProvider = generalInfoProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.migratorProvider = migratorProvider;
    }

    @Override
    public DeviceAuthorizationManager get() {
        // Each call makes a new manager, with the values passed in constructor order. A provider
        // that throws stops the build before the constructor runs.
        return newInstance(userSettingsProvider.get(), generalInfoProvider.get(), serviceManagerProvider.get(), migratorProvider.get());
    }

    public static DeviceAuthorizationManager_Factory create(Provider<UserSettings> userSettingsProvider, Provider<GeneralInfo> generalInfoProvider, Provider<ServiceManager> serviceManagerProvider, Provider<Migrator> migratorProvider) {
        return new DeviceAuthorizationManager_Factory(userSettingsProvider, generalInfoProvider, serviceManagerProvider, migratorProvider);
    }

    public static DeviceAuthorizationManager newInstance(UserSettings userSettings, GeneralInfo generalInfo, ServiceManager serviceManager, Migrator migrator) {
        return new DeviceAuthorizationManager(userSettings, generalInfo, serviceManager, migrator);
    }
}
