/*
 * Supplies a BooksLocalDataSource by asking the wrapped module to build one on top of a
 * BooksCatalogDbAdapter. The adapter comes from the provider passed in at creation and is read
 * again on every get(). Whether the adapter is shared therefore depends on that provider: a
 * DoubleCheck-wrapped provider hands back the same adapter each time.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PublicationsBooksModule_ProvideBooksLocalDataSourceFactory
    implements Factory<BooksLocalDataSource> {
  private final PublicationsBooksModule module;

  private final Provider<BooksCatalogDbAdapter> booksDbAdapterProvider;

  public PublicationsBooksModule_ProvideBooksLocalDataSourceFactory(
      PublicationsBooksModule module, Provider<BooksCatalogDbAdapter> booksDbAdapterProvider) {
    this.module = module;
    this.booksDbAdapterProvider = booksDbAdapterProvider;
  }

  @Override
  public BooksLocalDataSource get() {
    // The adapter provider is read before the module method runs, so a failure while building the
    // adapter shows up here before any data source is made.
    return provideBooksLocalDataSource(module, booksDbAdapterProvider.get());
  }

  public static PublicationsBooksModule_ProvideBooksLocalDataSourceFactory create(
      PublicationsBooksModule module, Provider<BooksCatalogDbAdapter> booksDbAdapterProvider) {
    return new PublicationsBooksModule_ProvideBooksLocalDataSourceFactory(module,
        booksDbAdapterProvider);
  }

  public static BooksLocalDataSource provideBooksLocalDataSource(PublicationsBooksModule instance,
      BooksCatalogDbAdapter booksDbAdapter) {
    return Preconditions.checkNotNullFromProvides(instance.provideBooksLocalDataSource(booksDbAdapter));
  }
}
