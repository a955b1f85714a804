/*
 * Fills three fields of an existing SearchViewController: a ViewModelProvider.Factory, an
 * OpenBookHelper and a BooksRepository. The constructor and create only keep the three providers.
 * injectMembers pulls one value from each, in that order, and passes each to its own static
 * setter, which writes the field directly.
 */
package com.evsanor.pressreader.android.publications.viewcontroller;

import androidx.lifecycle.ViewModelProvider.Factory;

import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchViewController_MembersInjector implements MembersInjector<SearchViewController> {
  /**
   * All three providers are final and set once, and they are never read outside injectMembers.
   */
  private final Provider<Factory> viewModelProvider;

  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<BooksRepository> booksRepositoryProvider;

  public SearchViewController_MembersInjector(Provider<Factory> viewModelProvider,
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<BooksRepository> booksRepositoryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.openBookHelperProvider = openBookHelperProvider;
    this.booksRepositoryProvider = booksRepositoryProvider;
  }

  public static MembersInjector<SearchViewController> create(
      Provider<Factory> viewModelProvider, Provider<OpenBookHelper> openBookHelperProvider,
      Provider<BooksRepository> booksRepositoryProvider) {
    return new SearchViewController_MembersInjector(viewModelProvider, openBookHelperProvider, booksRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchViewController instance) {
    injectViewModelProvider(instance, viewModelProvider.get());
    injectOpenBookHelper(instance, openBookHelperProvider.get());
    injectBooksRepository(instance, booksRepositoryProvider.get());
  }

  public static void injectViewModelProvider(SearchViewController instance,
      Factory viewModelProvider) {
    instance.viewModelProvider = viewModelProvider;
  }

  public static void injectOpenBookHelper(SearchViewController instance,
      OpenBookHelper openBookHelper) {
    instance.openBookHelper = openBookHelper;
  }

  /**
   * Like the other two setters, this one assigns the field with no null check, so the field must
   * be visible from this package.
   */
  public static void injectBooksRepository(SearchViewController instance,
      BooksRepository booksRepository) {
    instance.booksRepository = booksRepository;
  }
}
