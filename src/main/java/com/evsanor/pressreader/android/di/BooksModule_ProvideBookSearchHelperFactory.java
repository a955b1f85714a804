/*
 * Yields the BookSearchHelper returned by BooksModule.provideBookSearchHelper. That method takes
 * no arguments, so get() only forwards the stored module to the static helper.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.publications.books.BookSearchHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory of BooksModule.provideBookSearchHelper (in the form Dagger generates).
 */
public final class BooksModule_ProvideBookSearchHelperFactory implements Factory<BookSearchHelper> {
  private final BooksModule module;

  /**
   * Stores the module without checking it; a null module fails only later, inside get().
   */
  public BooksModule_ProvideBookSearchHelperFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BookSearchHelper get() {
    return provideBookSearchHelper(module);
  }

  public static BooksModule_ProvideBookSearchHelperFactory create(BooksModule module) {
    return new BooksModule_ProvideBookSearchHelperFactory(module);
  }

  /**
   * Calls the module method on each invocation and throws NullPointerException if it returns null.
   */
  public static BookSearchHelper provideBookSearchHelper(BooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookSearchHelper());
  }
}
