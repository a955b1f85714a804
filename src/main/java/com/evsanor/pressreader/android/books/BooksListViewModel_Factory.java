/*
 * Dagger Factory for BooksListViewModel. get() takes a BooksRepository from its provider and
 * passes it to newInstance, which only calls the constructor.
 */
package com.evsanor.pressreader.android.books;

import com.evsanor.pressreader.android.core.repository.BooksRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BooksListViewModel_Factory implements Factory<BooksListViewModel> {
  private final Provider<BooksRepository> booksRepositoryProvider;

  public BooksListViewModel_Factory(Provider<BooksRepository> booksRepositoryProvider) {
    this.booksRepositoryProvider = booksRepositoryProvider;
  }

  @Override
  public BooksListViewModel get() {
    // A new view model is built on every call to get(); any caching or scoping comes from the
    // provider's binding.
    return newInstance(booksRepositoryProvider.get());
  }

  public static BooksListViewModel_Factory create(
      Provider<BooksRepository> booksRepositoryProvider) {
    return new BooksListViewModel_Factory(booksRepositoryProvider);
  }

  public static BooksListViewModel newInstance(BooksRepository booksRepository) {
    return new BooksListViewModel(booksRepository);
  }
}
