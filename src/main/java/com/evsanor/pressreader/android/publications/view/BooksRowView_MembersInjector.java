/*
 * Sets openBookHelper and booksRepository on an existing BooksRowView. The constructor and create
 * only store the providers. injectMembers pulls one value from each and passes it to the matching
 * static setter, which writes the view's field.
 */
package com.evsanor.pressreader.android.publications.view;

import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BooksRowView_MembersInjector implements MembersInjector<BooksRowView> {
  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<BooksRepository> booksRepositoryProvider;

  public BooksRowView_MembersInjector(Provider<OpenBookHelper> openBookHelperProvider,
      Provider<BooksRepository> booksRepositoryProvider) {
    this.openBookHelperProvider = openBookHelperProvider;
    this.booksRepositoryProvider = booksRepositoryProvider;
  }

  public static MembersInjector<BooksRowView> create(
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<BooksRepository> booksRepositoryProvider) {
    return new BooksRowView_MembersInjector(openBookHelperProvider, booksRepositoryProvider);
  }

  @Override
  public void injectMembers(BooksRowView instance) {
    injectOpenBookHelper(instance, openBookHelperProvider.get());
    injectBooksRepository(instance, booksRepositoryProvider.get());
  }

  /**
   * Writing the field directly requires it to be visible from this package.
   */
  public static void injectOpenBookHelper(BooksRowView instance, OpenBookHelper openBookHelper) {
    instance.openBookHelper = openBookHelper;
  }

  public static void injectBooksRepository(BooksRowView instance,
      BooksRepository booksRepository) {
    instance.booksRepository = booksRepository;
  }
}
