/*
 * Supplies BooksCatalogDbAdapter by calling BooksModule.provideBooksDbAdapter. Consumers ask for
 * the BooksCatalogDbAdapter type, not for this method name, which differs from the type.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideBooksDbAdapterFactory implements Factory<BooksCatalogDbAdapter> {
  private final BooksModule module;

  public BooksModule_ProvideBooksDbAdapterFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BooksCatalogDbAdapter get() {
    return provideBooksDbAdapter(module);
  }

  public static BooksModule_ProvideBooksDbAdapterFactory create(BooksModule module) {
    return new BooksModule_ProvideBooksDbAdapterFactory(module);
  }

  public static BooksCatalogDbAdapter provideBooksDbAdapter(BooksModule instance) {
    // Calls the module anew on every request. A null adapter throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBooksDbAdapter());
  }
}
