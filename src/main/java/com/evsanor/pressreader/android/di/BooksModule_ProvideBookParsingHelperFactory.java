/*
 * Hands out the BookParsingHelper returned by BooksModule.provideBookParsingHelper, using no
 * inputs other than the stored module.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.publications.books.drm.BookParsingHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideBookParsingHelperFactory implements Factory<BookParsingHelper> {
  private final BooksModule module;

  public BooksModule_ProvideBookParsingHelperFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BookParsingHelper get() {
    return provideBookParsingHelper(module);
  }

  public static BooksModule_ProvideBookParsingHelperFactory create(BooksModule module) {
    return new BooksModule_ProvideBookParsingHelperFactory(module);
  }

  public static BookParsingHelper provideBookParsingHelper(BooksModule instance) {
    // The module method runs again on each request. If it returns null, a NullPointerException is
    // thrown here instead of null being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBookParsingHelper());
  }
}
