/*
 * Supplies BooksUserRemoteDataSource from BooksModule.provideBooksUserRemoteDataSource, with no
 * inputs other than the module fixed at construction.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.datasource.BooksUserRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideBooksUserRemoteDataSourceFactory implements Factory<BooksUserRemoteDataSource> {
  private final BooksModule module;

  public BooksModule_ProvideBooksUserRemoteDataSourceFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BooksUserRemoteDataSource get() {
    return provideBooksUserRemoteDataSource(module);
  }

  public static BooksModule_ProvideBooksUserRemoteDataSourceFactory create(BooksModule module) {
    return new BooksModule_ProvideBooksUserRemoteDataSourceFactory(module);
  }

  public static BooksUserRemoteDataSource provideBooksUserRemoteDataSource(BooksModule instance) {
    // Each request calls the module again. A null result throws a NullPointerException before any
    // consumer, such as the BookReaderRepository factory, receives it.
    return Preconditions.checkNotNullFromProvides(instance.provideBooksUserRemoteDataSource());
  }
}
