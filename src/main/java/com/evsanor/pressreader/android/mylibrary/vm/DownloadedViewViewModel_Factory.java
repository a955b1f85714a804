/*
 * Builds a DownloadedViewViewModel from an OpenBookHelper and a BooksRepository taken from their
 * providers. get reads both providers on every call, so each call yields a new view model with
 * whatever instances the providers return. create only wraps the two providers, while newInstance
 * builds directly from ready values.
 */
package com.evsanor.pressreader.android.mylibrary.vm;

import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.mylibrary.OpenBookHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation functor for {@link DownloadedViewViewModel}, in the form Dagger generates.
 */
public final class DownloadedViewViewModel_Factory implements Factory<DownloadedViewViewModel> {
  private final Provider<OpenBookHelper> openBookHelperProvider;

  private final Provider<BooksRepository> booksRepositoryProvider;

  public DownloadedViewViewModel_Factory(Provider<OpenBookHelper> openBookHelperProvider, Provider<BooksRepository> booksRepositoryProvider) {
    this.openBookHelperProvider = openBookHelperProvider;
    this.booksRepositoryProvider = booksRepositoryProvider;
  }

  @Override
  public DownloadedViewViewModel get() {
    // Providers are read at each call, in constructor argument order.
    return newInstance(openBookHelperProvider.get(), booksRepositoryProvider.get());
  }

  public static DownloadedViewViewModel_Factory create(Provider<OpenBookHelper> openBookHelperProvider, Provider<BooksRepository> booksRepositoryProvider) {
    return new DownloadedViewViewModel_Factory(openBookHelperProvider, booksRepositoryProvider);
  }

  public static DownloadedViewViewModel newInstance(OpenBookHelper openBookHelper, BooksRepository booksRepository) {
    return new DownloadedViewViewModel(openBookHelper, booksRepository);
  }
}
