/*
 * Dagger factory that builds an OpenBookHelper from a books repository and a service manager, both
 * supplied through providers.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.repository.BooksRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenBookHelper_Factory implements Factory<OpenBookHelper> {
  private final Provider<BooksRepository> booksRepositoryProvider;

  private final Provider<ServiceManager> serviceManageProvider;

  public OpenBookHelper_Factory(Provider<BooksRepository> booksRepositoryProvider,
      Provider<ServiceManager> serviceManageProvider) {
    this.booksRepositoryProvider = booksRepositoryProvider;
    this.serviceManageProvider = serviceManageProvider;
  }

  @Override
  public OpenBookHelper get() {
    // Each call pulls values from both providers and constructs a new helper, so this factory
    // keeps no instance of its own.
    return newInstance(booksRepositoryProvider.get(), serviceManageProvider.get());
  }

  public static OpenBookHelper_Factory create(
      Provider<BooksRepository> booksRepositoryProvider,
      Provider<ServiceManager> serviceManageProvider) {
    return new OpenBookHelper_Factory(booksRepositoryProvider, serviceManageProvider);
  }

  /**
   * Builds the helper directly from ready dependencies, for callers that have no providers.
   */
  public static OpenBookHelper newInstance(BooksRepository booksRepository,
      ServiceManager serviceManage) {
    return new OpenBookHelper(booksRepository, serviceManage);
  }
}
