/*
 * Wraps PublicationsBooksModule.provideBooksService() as a Factory of BooksRemoteDataSource, so
 * each get() returns whatever that module method builds on that call.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublicationsBooksModule_ProvideBooksServiceFactory
    implements Factory<BooksRemoteDataSource> {
  private final PublicationsBooksModule module;

  public PublicationsBooksModule_ProvideBooksServiceFactory(PublicationsBooksModule module) {
    this.module = module;
  }

  @Override
  public BooksRemoteDataSource get() {
    return provideBooksService(module);
  }

  public static PublicationsBooksModule_ProvideBooksServiceFactory create(
      PublicationsBooksModule module) {
    return new PublicationsBooksModule_ProvideBooksServiceFactory(module);
  }

  /**
   * Throws instead of passing on a null result from the module, so anything that receives the
   * remote books source does not need its own null check.
   */
  public static BooksRemoteDataSource provideBooksService(PublicationsBooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBooksService());
  }
}
