/*
 * Builds a SearchViewModel through Dagger's Factory interface from four dependencies: a search
 * repository, a books repository, the app configuration and a resources manager. The constructor
 * stores one provider per dependency. get() resolves all four in that fixed order and forwards
 * them to newInstance, which is the only place that calls the view model constructor. create() is
 * a static shorthand for the constructor.
 */
package com.evsanor.pressreader.android.publications.vm;

import com.evsanor.pressreader.android.core.ResourcesManager;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.publications.repository.SearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link SearchViewModel}
 */
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<BooksRepository> booksRepositoryProvider;

  private final Provider<AppConfiguration> appConfigurationProvider;

  private final Provider<ResourcesManager> resourcesManagerProvider;

  public SearchViewModel_Factory(Provider<SearchRepository> searchRepositoryProvider,
      Provider<BooksRepository> booksRepositoryProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<ResourcesManager> resourcesManagerProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.booksRepositoryProvider = booksRepositoryProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.resourcesManagerProvider = resourcesManagerProvider;
  }

  /**
   * Each provider is resolved on every call. The argument order here must stay in line with
   * newInstance and the view model constructor, because two of the four arguments share no type
   * with each other yet a reorder elsewhere would not be caught by this line alone.
   */
  @Override
  public SearchViewModel get() {
    return newInstance(searchRepositoryProvider.get(), booksRepositoryProvider.get(), appConfigurationProvider.get(), resourcesManagerProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<BooksRepository> booksRepositoryProvider,
      Provider<AppConfiguration> appConfigurationProvider,
      Provider<ResourcesManager> resourcesManagerProvider) {
    return new SearchViewModel_Factory(searchRepositoryProvider, booksRepositoryProvider, appConfigurationProvider, resourcesManagerProvider);
  }

  /**
   * Takes the dependencies already resolved and passes them through unchanged.
   */
  public static SearchViewModel newInstance(SearchRepository searchRepository,
      BooksRepository booksRepository, AppConfiguration appConfiguration,
      ResourcesManager resourcesManager) {
    return new SearchViewModel(searchRepository, booksRepository, appConfiguration, resourcesManager);
  }
}
