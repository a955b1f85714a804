/*
 * Builds a BookReaderRepository. Each get() resolves a BooksUserLocalDataSource and a
 * BooksUserRemoteDataSource from their providers and passes both to
 * BooksModule.provideBookReaderRepository. The module and both providers are fixed at
 * construction, and the module's result is null-checked before it is returned.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.datasource.BooksUserLocalDataSource;
import com.evsanor.pressreader.android.core.datasource.BooksUserRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.BookReaderRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BooksModule_ProvideBookReaderRepositoryFactory implements Factory<BookReaderRepository> {
  private final BooksModule module;

  private final Provider<BooksUserLocalDataSource> booksUserLocalDataSourceProvider;

  private final Provider<BooksUserRemoteDataSource> booksUserRemoteDataSourceProvider;

  /**
   * Providers are only stored here, so neither data source is created until get() is called.
   */
  public BooksModule_ProvideBookReaderRepositoryFactory(BooksModule module,
      Provider<BooksUserLocalDataSource> booksUserLocalDataSourceProvider,
      Provider<BooksUserRemoteDataSource> booksUserRemoteDataSourceProvider) {
    this.module = module;
    this.booksUserLocalDataSourceProvider = booksUserLocalDataSourceProvider;
    this.booksUserRemoteDataSourceProvider = booksUserRemoteDataSourceProvider;
  }

  @Override
  public BookReaderRepository get() {
    // The local source is resolved before the remote one. If either provider throws, the module
    // method is never reached and no repository is built.
    return provideBookReaderRepository(module, booksUserLocalDataSourceProvider.get(), booksUserRemoteDataSourceProvider.get());
  }

  public static BooksModule_ProvideBookReaderRepositoryFactory create(BooksModule module,
      Provider<BooksUserLocalDataSource> booksUserLocalDataSourceProvider,
      Provider<BooksUserRemoteDataSource> booksUserRemoteDataSourceProvider) {
    return new BooksModule_ProvideBookReaderRepositoryFactory(module, booksUserLocalDataSourceProvider, booksUserRemoteDataSourceProvider);
  }

  public static BookReaderRepository provideBookReaderRepository(BooksModule instance,
      BooksUserLocalDataSource booksUserLocalDataSource,
      BooksUserRemoteDataSource booksUserRemoteDataSource) {
    // A null repository from the module raises a NullPointerException here, so callers of get()
    // never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideBookReaderRepository(booksUserLocalDataSource, booksUserRemoteDataSource));
  }
}
