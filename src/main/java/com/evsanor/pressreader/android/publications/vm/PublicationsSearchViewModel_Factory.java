/*
 * Builds a PublicationsSearchViewModel through Dagger's Factory interface from a publications
 * search repository and the app configuration. get() resolves both providers, repository first,
 * and forwards them to newInstance, which calls the constructor. create() builds the factory
 * statically, and newInstance serves callers that already hold both dependencies.
 */
package com.evsanor.pressreader.android.publications.vm;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.publications.repository.PublicationsSearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link PublicationsSearchViewModel}
 */
public final class PublicationsSearchViewModel_Factory implements Factory<PublicationsSearchViewModel> {
  private final Provider<PublicationsSearchRepository> searchRepositoryProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  public PublicationsSearchViewModel_Factory(
      Provider<PublicationsSearchRepository> searchRepositoryProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  /**
   * Provider order must match newInstance's parameters, repository then configuration.
   */
  @Override
  public PublicationsSearchViewModel get() {
    return newInstance(searchRepositoryProvider.get(), appConfigurationProvider.get());
  }

  public static PublicationsSearchViewModel_Factory create(
      Provider<PublicationsSearchRepository> searchRepositoryProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    return new PublicationsSearchViewModel_Factory(searchRepositoryProvider, appConfigurationProvider);
  }

  public static PublicationsSearchViewModel newInstance(
      PublicationsSearchRepository searchRepository, AppConfiguration appConfiguration) {
    return new PublicationsSearchViewModel(searchRepository, appConfiguration);
  }
}
