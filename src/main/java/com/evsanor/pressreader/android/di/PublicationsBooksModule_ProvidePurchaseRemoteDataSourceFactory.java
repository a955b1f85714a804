/*
 * Turns the module's providePurchaseRemoteDataSource() into a Factory, which feeds the purchase
 * argument of the books repository factory.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublicationsBooksModule_ProvidePurchaseRemoteDataSourceFactory
    implements Factory<PurchaseRemoteDataSource> {
  private final PublicationsBooksModule module;

  public PublicationsBooksModule_ProvidePurchaseRemoteDataSourceFactory(
      PublicationsBooksModule module) {
    this.module = module;
  }

  @Override
  public PurchaseRemoteDataSource get() {
    return providePurchaseRemoteDataSource(module);
  }

  public static PublicationsBooksModule_ProvidePurchaseRemoteDataSourceFactory create(
      PublicationsBooksModule module) {
    return new PublicationsBooksModule_ProvidePurchaseRemoteDataSourceFactory(module);
  }

  /**
   * Static, so a module can supply a purchase source without a factory instance. Each call runs
   * the module method again, and a null result throws instead of being returned.
   */
  public static PurchaseRemoteDataSource providePurchaseRemoteDataSource(
      PublicationsBooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePurchaseRemoteDataSource());
  }
}
