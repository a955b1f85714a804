/*
 * Builds a BooksLocalDataSource from a BooksCatalogDbAdapter. Each get() resolves the adapter from
 * its provider and hands it to BooksModule.provideBooksLocalDataSource, returning the module's
 * result after a null check.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BooksModule_ProvideBooksLocalDataSourceFactory implements Factory<BooksLocalDataSource> {
  private final BooksModule module;

  private final Provider<BooksCatalogDbAdapter> booksDbAdapterProvider;

  public BooksModule_ProvideBooksLocalDataSourceFactory(BooksModule module,
      Provider<BooksCatalogDbAdapter> booksDbAdapterProvider) {
    this.module = module;
    this.booksDbAdapterProvider = booksDbAdapterProvider;
  }

  @Override
  public BooksLocalDataSource get() {
    // The adapter is fetched on every call, so with an unscoped adapter binding each data source
    // may get its own adapter. If the adapter provider throws, no data source is made.
    return provideBooksLocalDataSource(module, booksDbAdapterProvider.get());
  }

  public static BooksModule_ProvideBooksLocalDataSourceFactory create(BooksModule module,
      Provider<BooksCatalogDbAdapter> booksDbAdapterProvider) {
    return new BooksModule_ProvideBooksLocalDataSourceFactory(module, booksDbAdapterProvider);
  }

  public static BooksLocalDataSource provideBooksLocalDataSource(BooksModule instance,
      BooksCatalogDbAdapter booksDbAdapter) {
    // A null data source from the module throws a NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBooksLocalDataSource(booksDbAdapter));
  }
}
