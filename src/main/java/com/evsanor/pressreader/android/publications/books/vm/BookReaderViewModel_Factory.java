/*
 * Builds BookReaderViewModel instances from six dependencies. The constructor and create only hold
 * the providers, so nothing is resolved until get runs. get pulls one value from each provider and
 * hands all six to newInstance, which calls the view model constructor with new. Callers that
 * already have the dependencies can call newInstance directly and skip the providers.
 */
package com.evsanor.pressreader.android.publications.books.vm;

import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.repository.BookReaderRepository;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;
import com.evsanor.pressreader.android.publications.books.BookSearchHelper;
import com.evsanor.pressreader.android.publications.books.drm.BookParsingHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookReaderViewModel_Factory implements Factory<BookReaderViewModel> {
  /**
   * The six provider fields are final and set once, and their order mirrors the constructor
   * arguments of BookReaderViewModel.
   */
  private final Provider<BookReaderRepository> bookReaderRepositoryProvider;

  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<ReadingMapHelper> readingMapHelperProvider;

  private final Provider<BookParsingHelper> bookParsingHelperProvider;

  private final Provider<BookSearchHelper> bookSearchHelperProvider;

  private final Provider<UserSettings> userSettingsProvider;

  public BookReaderViewModel_Factory(
      Provider<BookReaderRepository> bookReaderRepositoryProvider,
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<ReadingMapHelper> readingMapHelperProvider,
      Provider<BookParsingHelper> bookParsingHelperProvider,
      Provider<BookSearchHelper> bookSearchHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    this.bookReaderRepositoryProvider = bookReaderRepositoryProvider;
    this.openBookHelperProvider = openBookHelperProvider;
    this.readingMapHelperProvider = readingMapHelperProvider;
    this.bookParsingHelperProvider = bookParsingHelperProvider;
    this.bookSearchHelperProvider = bookSearchHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public BookReaderViewModel get() {
    return newInstance(
        bookReaderRepositoryProvider.get(),
        openBookHelperProvider.get(),
        readingMapHelperProvider.get(),
        bookParsingHelperProvider.get(),
        bookSearchHelperProvider.get(),
        userSettingsProvider.get());
  }

  public static BookReaderViewModel_Factory create(
      Provider<BookReaderRepository> bookReaderRepositoryProvider,
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<ReadingMapHelper> readingMapHelperProvider,
      Provider<BookParsingHelper> bookParsingHelperProvider,
      Provider<BookSearchHelper> bookSearchHelperProvider,
      Provider<UserSettings> userSettingsProvider) {
    return new BookReaderViewModel_Factory(bookReaderRepositoryProvider, openBookHelperProvider, readingMapHelperProvider, bookParsingHelperProvider, bookSearchHelperProvider, userSettingsProvider);
  }

  /**
   * Argument order here must match BookReaderViewModel's constructor. The compiler catches a type
   * mismatch but not two swapped arguments of the same type, though all six types differ here.
   */
  public static BookReaderViewModel newInstance(BookReaderRepository bookReaderRepository,
      OpenBookHelper openBookHelper, ReadingMapHelper readingMapHelper,
      BookParsingHelper bookParsingHelper, BookSearchHelper bookSearchHelper,
      UserSettings userSettings) {
    return new BookReaderViewModel(bookReaderRepository, openBookHelper, readingMapHelper, bookParsingHelper, bookSearchHelper, userSettings);
  }
}
