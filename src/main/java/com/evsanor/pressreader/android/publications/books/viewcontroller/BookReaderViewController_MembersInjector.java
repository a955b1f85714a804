/*
 * Assigns a BookReaderViewModel and a BookReaderLocationCalculator to the fields of an existing
 * BookReaderViewController. Providers are stored at construction and queried only inside
 * injectMembers, which passes each result to a static setter. The setters can also be called alone
 * to set one field without the other.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller;

import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator;
import com.evsanor.pressreader.android.publications.books.vm.BookReaderViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookReaderViewController_MembersInjector implements MembersInjector<BookReaderViewController> {
  private final Provider<BookReaderViewModel> viewModelProvider;

  private final Provider<BookReaderLocationCalculator> bookReaderLocationCalculatorProvider;

  public BookReaderViewController_MembersInjector(Provider<BookReaderViewModel> viewModelProvider,
      Provider<BookReaderLocationCalculator> bookReaderLocationCalculatorProvider) {
    this.viewModelProvider = viewModelProvider;
    this.bookReaderLocationCalculatorProvider = bookReaderLocationCalculatorProvider;
  }

  public static MembersInjector<BookReaderViewController> create(
      Provider<BookReaderViewModel> viewModelProvider,
      Provider<BookReaderLocationCalculator> bookReaderLocationCalculatorProvider) {
    return new BookReaderViewController_MembersInjector(viewModelProvider, bookReaderLocationCalculatorProvider);
  }

  @Override
  public void injectMembers(BookReaderViewController instance) {
    injectViewModel(instance, viewModelProvider.get());
    injectBookReaderLocationCalculator(instance, bookReaderLocationCalculatorProvider.get());
  }

  public static void injectViewModel(BookReaderViewController instance,
      BookReaderViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  /**
   * Direct field assignment means bookReaderLocationCalculator cannot be private in
   * BookReaderViewController.
   */
  public static void injectBookReaderLocationCalculator(BookReaderViewController instance,
      BookReaderLocationCalculator bookReaderLocationCalculator) {
    instance.bookReaderLocationCalculator = bookReaderLocationCalculator;
  }
}
