/*
 * Builds NewspaperDbAdapter from three providers: the service manager, the night edition
 * repository and the app configuration. get asks each provider for a value on every call and
 * passes the values to newInstance, which calls the constructor directly. create wraps the given
 * providers in a new factory.
 */
package com.evsanor.pressreader.android.core.catalog.trx;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.NightEditionRepository;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewspaperDbAdapter_Factory implements Factory<NewspaperDbAdapter> {
    /**
     * The providers are kept and not queried until get, so the dependencies are resolved at each
     * get rather than at construction.
     */
    private final Provider<ServiceManager> serviceManagerProvider;

    private final Provider<NightEditionRepository> nightEditionRepositoryProvider;

    private final Provider<AppConfiguration> appConfigurationProvider;

    public NewspaperDbAdapter_Factory(Provider<ServiceManager> serviceManagerProvider,
            Provider<NightEditionRepository> nightEditionRepositoryProvider,
            Provider<AppConfiguration> appConfigurationProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.nightEditionRepositoryProvider = nightEditionRepositoryProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    /**
     * The providers are queried in the order of the constructor's parameters: service manager,
     * night edition repository, then app configuration.
     */
    @Override
    public NewspaperDbAdapter get() {
        return newInstance(
                serviceManagerProvider.get(),
                nightEditionRepositoryProvider.get(),
                appConfigurationProvider.get());
    }

    public static NewspaperDbAdapter_Factory create(
            Provider<ServiceManager> serviceManagerProvider,
            Provider<NightEditionRepository> nightEditionRepositoryProvider,
            Provider<AppConfiguration> appConfigurationProvider) {
        return new NewspaperDbAdapter_Factory(
                serviceManagerProvider,
                nightEditionRepositoryProvider,
                appConfigurationProvider);
    }

    /**
     * Builds an adapter from dependencies that are already resolved, without going through the
     * providers.
     */
    public static NewspaperDbAdapter newInstance(
            ServiceManager serviceManager,
            NightEditionRepository nightEditionRepository,
            AppConfiguration appConfiguration) {
        return new NewspaperDbAdapter(serviceManager, nightEditionRepository, appConfiguration);
    }
}
