/*
 * Supplies the booksRepository field of an existing FilterButtonsView from a stored provider.
 * injectMembers reads the provider once per call and hands the result to the static setter, which
 * assigns the field.
 */
package com.evsanor.pressreader.android.publications.view;

import com.evsanor.pressreader.android.core.repository.BooksRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterButtonsView_MembersInjector implements MembersInjector<FilterButtonsView> {
  private final Provider<BooksRepository> booksRepositoryProvider;

  public FilterButtonsView_MembersInjector(Provider<BooksRepository> booksRepositoryProvider) {
    this.booksRepositoryProvider = booksRepositoryProvider;
  }

  public static MembersInjector<FilterButtonsView> create(
      Provider<BooksRepository> booksRepositoryProvider) {
    return new FilterButtonsView_MembersInjector(booksRepositoryProvider);
  }

  @Override
  public void injectMembers(FilterButtonsView instance) {
    injectBooksRepository(instance, booksRepositoryProvider.get());
  }

  /**
   * Can be called without an injector instance to set the field directly, so the field must not be
   * private.
   */
  public static void injectBooksRepository(FilterButtonsView instance,
      BooksRepository booksRepository) {
    instance.booksRepository = booksRepository;
  }
}
