/*
 * Supplies BookReaderLocationCalculator from the BooksModule passed in at creation, with no other
 * dependencies.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideBookReaderLocationCalculatorFactory implements Factory<BookReaderLocationCalculator> {
  private final BooksModule module;

  public BooksModule_ProvideBookReaderLocationCalculatorFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public BookReaderLocationCalculator get() {
    return provideBookReaderLocationCalculator(module);
  }

  public static BooksModule_ProvideBookReaderLocationCalculatorFactory create(BooksModule module) {
    return new BooksModule_ProvideBookReaderLocationCalculatorFactory(module);
  }

  public static BookReaderLocationCalculator provideBookReaderLocationCalculator(
      BooksModule instance) {
    // Each get() calls the module again, so unless the binding is scoped elsewhere, each request
    // may receive a separate calculator. A null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBookReaderLocationCalculator());
  }
}
