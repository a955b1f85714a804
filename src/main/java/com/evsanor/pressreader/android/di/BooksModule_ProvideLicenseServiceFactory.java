/*
 * Supplies LicenseRemoteDataSource by way of BooksModule.provideLicenseService and holds nothing
 * but that module.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvideLicenseServiceFactory implements Factory<LicenseRemoteDataSource> {
  private final BooksModule module;

  public BooksModule_ProvideLicenseServiceFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public LicenseRemoteDataSource get() {
    return provideLicenseService(module);
  }

  public static BooksModule_ProvideLicenseServiceFactory create(BooksModule module) {
    return new BooksModule_ProvideLicenseServiceFactory(module);
  }

  public static LicenseRemoteDataSource provideLicenseService(BooksModule instance) {
    // The module method runs on every get(), and a null return throws a NullPointerException
    // instead of being handed to consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseService());
  }
}
