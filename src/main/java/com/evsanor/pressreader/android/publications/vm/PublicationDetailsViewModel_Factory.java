/*
 * Builds a PublicationDetailsViewModel through Dagger's Factory interface. The instance holds
 * three providers and asks each for a value only when get() runs, then hands the values to
 * newInstance, which calls the view model constructor directly. create() wraps the providers in a
 * new factory, and newInstance lets a caller that already has the dependencies skip the providers.
 */
package com.evsanor.pressreader.android.publications.vm;

import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link PublicationDetailsViewModel}
 */
public final class PublicationDetailsViewModel_Factory implements Factory<PublicationDetailsViewModel> {
  private final Provider<ResourcesManager> resourcesManagerProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<ServiceManager> serviceManagerProvider;

  public PublicationDetailsViewModel_Factory(Provider<ResourcesManager> resourcesManagerProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<ServiceManager> serviceManagerProvider) {
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.serviceManagerProvider = serviceManagerProvider;
  }

  /**
   * The providers are resolved here on every call, not at construction, so a provider that fails
   * does so at get() time. Their order matches the constructor's argument order.
   */
  @Override
  public PublicationDetailsViewModel get() {
    return newInstance(resourcesManagerProvider.get(), appConfigurationProvider.get(), serviceManagerProvider.get());
  }

  public static PublicationDetailsViewModel_Factory create(
      Provider<ResourcesManager> resourcesManagerProvider, Provider<AppConfiguration> appConfigurationProvider,
      Provider<ServiceManager> serviceManagerProvider) {
    return new PublicationDetailsViewModel_Factory(resourcesManagerProvider, appConfigurationProvider, serviceManagerProvider);
  }

  /**
   * Passes the arguments straight to the constructor with no checks, so any validation is left to
   * the view model.
   */
  public static PublicationDetailsViewModel newInstance(ResourcesManager resourcesManager,
      AppConfiguration appConfiguration, ServiceManager serviceManager) {
    return new PublicationDetailsViewModel(resourcesManager, appConfiguration, serviceManager);
  }
}
