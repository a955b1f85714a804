/*
 * Supplies a SearchRepository from the search module, built on an AppConfiguration that is read
 * from the stored provider on each get(). The factory keeps no result of its own, so whether
 * repositories or configurations are shared depends on the module and on the provider passed in.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.publications.repository.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PublicationsSearchModule_ProvideSearchRepositoryFactory
    implements Factory<SearchRepository> {
  private final PublicationsSearchModule module;

  private final Provider<AppConfiguration> appConfigurationProvider;

  public PublicationsSearchModule_ProvideSearchRepositoryFactory(PublicationsSearchModule module,
      Provider<AppConfiguration> appConfigurationProvider) {
    this.module = module;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  @Override
  public SearchRepository get() {
    // The configuration provider is read before the module is asked for a repository, so a failure
    // while building the configuration comes up here.
    return provideSearchRepository(module, appConfigurationProvider.get());
  }

  public static PublicationsSearchModule_ProvideSearchRepositoryFactory create(
      PublicationsSearchModule module, Provider<AppConfiguration> appConfigurationProvider) {
    return new PublicationsSearchModule_ProvideSearchRepositoryFactory(module, appConfigurationProvider);
  }

  /**
   * A null SearchRepository from the module makes this throw instead of being handed on.
   */
  public static SearchRepository provideSearchRepository(PublicationsSearchModule instance,
      AppConfiguration appConfiguration) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchRepository(appConfiguration));
  }
}
