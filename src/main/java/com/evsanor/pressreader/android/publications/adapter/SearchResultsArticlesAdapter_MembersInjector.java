/*
 * Fills the openBookHelper and booksRepository fields of an already constructed
 * SearchResultsArticlesAdapter. The constructor and create only keep the two providers. Values are
 * pulled only when injectMembers runs, which hands each one to a static setter that assigns the
 * field directly.
 */
package com.evsanor.pressreader.android.publications.adapter;

import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultsArticlesAdapter_MembersInjector implements MembersInjector<SearchResultsArticlesAdapter> {
  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<BooksRepository> booksRepositoryProvider;

  public SearchResultsArticlesAdapter_MembersInjector(Provider<OpenBookHelper> openBookHelperProvider,
      Provider<BooksRepository> booksRepositoryProvider) {
    this.openBookHelperProvider = openBookHelperProvider;
    this.booksRepositoryProvider = booksRepositoryProvider;
  }

  public static MembersInjector<SearchResultsArticlesAdapter> create(
      Provider<OpenBookHelper> openBookHelperProvider, Provider<BooksRepository> booksRepositoryProvider) {
    return new SearchResultsArticlesAdapter_MembersInjector(openBookHelperProvider, booksRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchResultsArticlesAdapter instance) {
    injectOpenBookHelper(instance, openBookHelperProvider.get());
    injectBooksRepository(instance, booksRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so openBookHelper must stay non-private on the adapter, which
   * shares this package.
   */
  public static void injectOpenBookHelper(SearchResultsArticlesAdapter instance,
      OpenBookHelper openBookHelper) {
    instance.openBookHelper = openBookHelper;
  }

  public static void injectBooksRepository(SearchResultsArticlesAdapter instance,
      BooksRepository booksRepository) {
    instance.booksRepository = booksRepository;
  }
}
