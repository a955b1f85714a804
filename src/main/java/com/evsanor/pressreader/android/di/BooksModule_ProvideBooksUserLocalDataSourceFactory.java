/*
 * Builds a BooksUserLocalDataSource from a BookDbAdapter. get() resolves the adapter through its
 * provider and passes it to BooksModule.provideBooksUserLocalDataSource, returning the module's
 * result after a null check.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapter;
import com.evsanor.pressreader.android.core.datasource.BooksUserLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BooksModule_ProvideBooksUserLocalDataSourceFactory implements Factory<BooksUserLocalDataSource> {
  private final BooksModule module;

  private final Provider<BookDbAdapter> bookDbAdapterProvider;

  public BooksModule_ProvideBooksUserLocalDataSourceFactory(BooksModule module,
      Provider<BookDbAdapter> bookDbAdapterProvider) {
    this.module = module;
    this.bookDbAdapterProvider = bookDbAdapterProvider;
  }

  @Override
  public BooksUserLocalDataSource get() {
    // The adapter is requested on every call. If its provider throws, the exception propagates and
    // the module method is not called.
    return provideBooksUserLocalDataSource(module, bookDbAdapterProvider.get());
  }

  public static BooksModule_ProvideBooksUserLocalDataSourceFactory create(BooksModule module,
      Provider<BookDbAdapter> bookDbAdapterProvider) {
    return new BooksModule_ProvideBooksUserLocalDataSourceFactory(module, bookDbAdapterProvider);
  }

  public static BooksUserLocalDataSource provideBooksUserLocalDataSource(BooksModule instance,
      BookDbAdapter bookDbAdapter) {
    // If the module returns null, a NullPointerException is thrown here instead of a null data
    // source being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBooksUserLocalDataSource(bookDbAdapter));
  }
}
