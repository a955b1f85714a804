/*
 * Supplies a BookDbAdapter from provideBookDbAdapter on the stored BooksModule. The factory adds
 * no caching of its own, and a null return is rejected with a NullPointerException.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideBookDbAdapterFactory implements Factory<BookDbAdapter> {
  private final BooksModule module;

  public BooksModule_ProvideBookDbAdapterFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BookDbAdapter get() {
    return provideBookDbAdapter(module);
  }

  public static BooksModule_ProvideBookDbAdapterFactory create(BooksModule module) {
    return new BooksModule_ProvideBookDbAdapterFactory(module);
  }

  public static BookDbAdapter provideBookDbAdapter(BooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookDbAdapter());
  }
}
