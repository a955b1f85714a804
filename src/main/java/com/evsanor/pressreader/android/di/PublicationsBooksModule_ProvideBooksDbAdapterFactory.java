/*
 * Exposes the module's provideBooksDbAdapter() as a Factory of BooksCatalogDbAdapter, with no
 * caching of its own.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublicationsBooksModule_ProvideBooksDbAdapterFactory implements Factory<BooksCatalogDbAdapter> {
  private final PublicationsBooksModule module;

  public PublicationsBooksModule_ProvideBooksDbAdapterFactory(PublicationsBooksModule module) {
    this.module = module;
  }

  @Override
  public BooksCatalogDbAdapter get() {
    return provideBooksDbAdapter(module);
  }

  public static PublicationsBooksModule_ProvideBooksDbAdapterFactory create(
      PublicationsBooksModule module) {
    return new PublicationsBooksModule_ProvideBooksDbAdapterFactory(module);
  }

  /**
   * Static, so a caller can get an adapter from a module without creating a factory. It throws if
   * the module returns null, so callers never receive a null adapter.
   */
  public static BooksCatalogDbAdapter provideBooksDbAdapter(PublicationsBooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBooksDbAdapter());
  }
}
