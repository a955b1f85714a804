/*
 * Dagger Factory that builds a BookDetailsViewModel from a books repository, an OpenBookHelper and
 * an AnalyticsService. get() pulls one value from each of the three providers and passes them to
 * newInstance. newInstance only calls the constructor, so it can also be used to build the model
 * with values that do not come from providers.
 */
package com.evsanor.pressreader.android.books;

import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookDetailsViewModel_Factory implements Factory<BookDetailsViewModel> {
  private final Provider<BooksRepository> booksRepositoryProvider;

  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public BookDetailsViewModel_Factory(Provider<BooksRepository> booksRepositoryProvider,
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.booksRepositoryProvider = booksRepositoryProvider;
    this.openBookHelperProvider = openBookHelperProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public BookDetailsViewModel get() {
    // Each call to get() fetches fresh values from the providers and builds a new view model;
    // nothing here caches it.
    return newInstance(booksRepositoryProvider.get(), openBookHelperProvider.get(), analyticsServiceProvider.get());
  }

  public static BookDetailsViewModel_Factory create(
      Provider<BooksRepository> booksRepositoryProvider,
      Provider<OpenBookHelper> openBookHelperProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new BookDetailsViewModel_Factory(booksRepositoryProvider, openBookHelperProvider, analyticsServiceProvider);
  }

  /**
   * The arguments follow the constructor's order: repository, helper, analytics.
   */
  public static BookDetailsViewModel newInstance(BooksRepository booksRepository,
      OpenBookHelper openBookHelper, AnalyticsService analyticsService) {
    return new BookDetailsViewModel(booksRepository, openBookHelper, analyticsService);
  }
}
