/*
 * Builds a PublicationsListViewModel through Dagger's Factory interface from a books repository, a
 * resources manager and an app configuration. The three providers are stored at construction and
 * only resolved when get() is called, which passes the values to newInstance in the constructor's
 * parameter order. create() offers a static way to build the factory, and newInstance a way to
 * build the view model from ready dependencies.
 */
package com.evsanor.pressreader.android.publications.vm;

import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.repository.BooksRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link PublicationsListViewModel}
 */
public final class PublicationsListViewModel_Factory implements Factory<PublicationsListViewModel> {
  private final Provider<BooksRepository> booksRepositoryProvider;

  private final Provider<ResourcesManager> resourcesManagerProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  public PublicationsListViewModel_Factory(Provider<BooksRepository> booksRepositoryProvider,
      Provider<ResourcesManager> resourcesManagerProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    this.booksRepositoryProvider = booksRepositoryProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  /**
   * Resolves every provider per call, so a failing provider surfaces here and not when the factory
   * is built.
   */
  @Override
  public PublicationsListViewModel get() {
    return newInstance(booksRepositoryProvider.get(), resourcesManagerProvider.get(), appConfigurationProvider.get());
  }

  public static PublicationsListViewModel_Factory create(
      Provider<BooksRepository> booksRepositoryProvider, Provider<ResourcesManager> resourcesManagerProvider,
      Provider<AppConfiguration> appConfigurationProvider) {
    return new PublicationsListViewModel_Factory(booksRepositoryProvider, resourcesManagerProvider, appConfigurationProvider);
  }

  /**
   * Thin pass-through to the constructor; changing the view model's constructor means changing
   * this signature and the call in get().
   */
  public static PublicationsListViewModel newInstance(BooksRepository booksRepository,
      ResourcesManager resourcesManager, AppConfiguration appConfiguration) {
    return new PublicationsListViewModel(booksRepository, resourcesManager, appConfiguration);
  }
}
