/*
 * Supplies PurchaseRemoteDataSource from BooksModule.providePurchaseRemoteDataSource, using only
 * the module supplied at construction.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooksModule_ProvidePurchaseRemoteDataSourceFactory implements Factory<PurchaseRemoteDataSource> {
  private final BooksModule module;

  public BooksModule_ProvidePurchaseRemoteDataSourceFactory(BooksModule module) {
    this.module = module;
  }

  @Override
  public PurchaseRemoteDataSource get() {
    return providePurchaseRemoteDataSource(module);
  }

  public static BooksModule_ProvidePurchaseRemoteDataSourceFactory create(BooksModule module) {
    return new BooksModule_ProvidePurchaseRemoteDataSourceFactory(module);
  }

  public static PurchaseRemoteDataSource providePurchaseRemoteDataSource(BooksModule instance) {
    // Each request goes back to the module. A null return throws a NullPointerException here
    // rather than reaching the repository built from it.
    return Preconditions.checkNotNullFromProvides(instance.providePurchaseRemoteDataSource());
  }
}
