/*
 * Supplies a PublicationsSearchRepository by passing an AppConfiguration to the search module. The
 * configuration comes from the provider given at creation and is read again on every get(). When
 * that provider is DoubleCheck-wrapped, as the app configuration provider in the newspaper view
 * component is, each repository built here receives the same configuration object.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PublicationsSearchModule_ProvidePublicationsSearchRepositoryFactory
    implements Factory<PublicationsSearchRepository> {
  private final PublicationsSearchModule module;

  private final Provider<AppConfiguration> appConfigurationProvider;

  public PublicationsSearchModule_ProvidePublicationsSearchRepositoryFactory(
      PublicationsSearchModule module, Provider<AppConfiguration> appConfigurationProvider) {
    this.module = module;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public PublicationsSearchRepository get() {
    // The configuration is fetched first, so the module method only runs once the configuration
    // exists.
    return providePublicationsSearchRepository(module, appConfigurationProvider.get());
  }

  public static PublicationsSearchModule_ProvidePublicationsSearchRepositoryFactory create(
      PublicationsSearchModule module, Provider<AppConfiguration> appConfigurationProvider) {
    return new PublicationsSearchModule_ProvidePublicationsSearchRepositoryFactory(module, appConfigurationProvider);
  }

  /**
   * Throws if the module returns null, so callers can rely on getting a repository.
   */
  public static PublicationsSearchRepository providePublicationsSearchRepository(
      PublicationsSearchModule instance, AppConfiguration appConfiguration) {
    return Preconditions.checkNotNullFromProvides(instance.providePublicationsSearchRepository(appConfiguration));
  }
}
