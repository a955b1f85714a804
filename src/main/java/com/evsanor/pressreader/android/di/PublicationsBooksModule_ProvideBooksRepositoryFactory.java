/*
 * Builds a BooksRepository through the module from four sources: remote books, local books,
 * license and purchase. Each get() reads all four providers and passes their values to the module
 * method, whose result must not be null. Nothing is cached here, so any sharing between calls
 * comes from the providers or from the module itself.
 */
package com.evsanor.pressreader.android.di;

import com.evsanor.pressreader.android.core.repository.BooksRepository;
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource;
import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PublicationsBooksModule_ProvideBooksRepositoryFactory implements Factory<BooksRepository> {
  private final PublicationsBooksModule module;

  private final Provider<BooksRemoteDataSource> booksRemoteDataSourceProvider;

  private final Provider<BooksLocalDataSource> booksLocalDataSourceProvider;

  private final Provider<LicenseRemoteDataSource> licenseRemoteDataSourceProvider;

  private final Provider<PurchaseRemoteDataSource> purchaseRemoteDataSourceProvider;

  /**
   * Stores providers rather than values, so nothing is built until get() is called.
   */
  public PublicationsBooksModule_ProvideBooksRepositoryFactory(PublicationsBooksModule module,
      Provider<BooksRemoteDataSource> booksRemoteDataSourceProvider,
      Provider<BooksLocalDataSource> booksLocalDataSourceProvider,
      Provider<LicenseRemoteDataSource> licenseRemoteDataSourceProvider,
      Provider<PurchaseRemoteDataSource> purchaseRemoteDataSourceProvider) {
    this.module = module;
    this.booksRemoteDataSourceProvider = booksRemoteDataSourceProvider;
    this.booksLocalDataSourceProvider = booksLocalDataSourceProvider;
    this.licenseRemoteDataSourceProvider = licenseRemoteDataSourceProvider;
    this.purchaseRemoteDataSourceProvider = purchaseRemoteDataSourceProvider;
  }

  @Override
  public BooksRepository get() {
    // Java evaluates the arguments left to right, so the providers are read in the order remote
    // books, local books, license, purchase. If one of them throws, the later ones are not read
    // and the module method is never called.
    return provideBooksRepository(module, booksRemoteDataSourceProvider.get(), booksLocalDataSourceProvider.get(), licenseRemoteDataSourceProvider.get(), purchaseRemoteDataSourceProvider.get());
  }

  public static PublicationsBooksModule_ProvideBooksRepositoryFactory create(
      PublicationsBooksModule module, Provider<BooksRemoteDataSource> booksRemoteDataSourceProvider,
      Provider<BooksLocalDataSource> booksLocalDataSourceProvider,
      Provider<LicenseRemoteDataSource> licenseRemoteDataSourceProvider,
      Provider<PurchaseRemoteDataSource> purchaseRemoteDataSourceProvider) {
    return new PublicationsBooksModule_ProvideBooksRepositoryFactory(module, booksRemoteDataSourceProvider, booksLocalDataSourceProvider, licenseRemoteDataSourceProvider, purchaseRemoteDataSourceProvider);
  }

  /**
   * Throws if the module returns null, so a repository obtained through this path is never null.
   */
  public static BooksRepository provideBooksRepository(PublicationsBooksModule instance,
      BooksRemoteDataSource booksRemoteDataSource, BooksLocalDataSource booksLocalDataSource,
      LicenseRemoteDataSource licenseDataSource,
      PurchaseRemoteDataSource purchaseDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideBooksRepository(booksRemoteDataSource, booksLocalDataSource, licenseDataSource, purchaseDataSource));
  }
}
