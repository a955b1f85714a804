/*
 * Supplies BooksRemoteDataSource through BooksModule.provideBooksService on the stored module.
 * Consumers such as the BooksRepository factory ask only for a BooksRemoteDataSource provider and
 * never reference this method name.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideBooksServiceFactory implements Factory<BooksRemoteDataSource> {
  private final BooksModule module;

  public BooksModule_ProvideBooksServiceFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BooksRemoteDataSource get() {
    return provideBooksService(module);
  }

  public static BooksModule_ProvideBooksServiceFactory create(BooksModule module) {
    return new BooksModule_ProvideBooksServiceFactory(module);
  }

  public static BooksRemoteDataSource provideBooksService(BooksModule instance) {
    // Each call goes back to the module, and a null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBooksService());
  }
}
