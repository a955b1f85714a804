/*
 * Turns the module's provideLicenseService() into a Factory of LicenseRemoteDataSource, which
 * feeds the license argument of the books repository factory.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublicationsBooksModule_ProvideLicenseServiceFactory
    implements Factory<LicenseRemoteDataSource> {
  private final PublicationsBooksModule module;

  public PublicationsBooksModule_ProvideLicenseServiceFactory(PublicationsBooksModule module) {
    this.module = module;
  }

  @Override
  public LicenseRemoteDataSource get() {
    return provideLicenseService(module);
  }

  public static PublicationsBooksModule_ProvideLicenseServiceFactory create(
      PublicationsBooksModule module) {
    return new PublicationsBooksModule_ProvideLicenseServiceFactory(module);
  }

  /**
   * The module method is called on every invocation with no caching, and a null result raises an
   * exception instead of being returned.
   */
  public static LicenseRemoteDataSource provideLicenseService(PublicationsBooksModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseService());
  }
}
