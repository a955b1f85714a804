/*
 * Assembles a BooksRepository from four inputs: books remote data, books local data, license
 * remote data and purchase remote data. Each is pulled from its own provider when get() runs and
 * is passed to BooksModule.provideBooksRepository. The module and the four providers are kept from
 * construction, and nothing is resolved before get(). The module's return value is null-checked,
 * so a null repository stops injection with a NullPointerException.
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

public final class BooksModule_ProvideBooksRepositoryFactory implements Factory<BooksRepository> {
  private final BooksModule module;

  private final Provider<BooksRemoteDataSource> booksRemoteDataSourceProvider;

  private final Provider<BooksLocalDataSource> booksLocalDataSourceProvider;

  private final Provider<LicenseRemoteDataSource> licenseRemoteDataSourceProvider;

  private final Provider<PurchaseRemoteDataSource> purchaseRemoteDataSourceProvider;

  public BooksModule_ProvideBooksRepositoryFactory(BooksModule module,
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
    // Providers are resolved left to right: books remote, books local, license, then purchase. If
    // an earlier one throws, the later ones are never asked and no repository is built.
    return provideBooksRepository(module, booksRemoteDataSourceProvider.get(), booksLocalDataSourceProvider.get(), licenseRemoteDataSourceProvider.get(), purchaseRemoteDataSourceProvider.get());
  }

  public static BooksModule_ProvideBooksRepositoryFactory create(BooksModule module,
      Provider<BooksRemoteDataSource> booksRemoteDataSourceProvider,
      Provider<BooksLocalDataSource> booksLocalDataSourceProvider,
      Provider<LicenseRemoteDataSource> licenseRemoteDataSourceProvider,
      Provider<PurchaseRemoteDataSource> purchaseRemoteDataSourceProvider) {
    return new BooksModule_ProvideBooksRepositoryFactory(module, booksRemoteDataSourceProvider, booksLocalDataSourceProvider, licenseRemoteDataSourceProvider, purchaseRemoteDataSourceProvider);
  }

  /**
   * Entry point for callers that already hold all four sources. Here remote comes before local,
   * which is the reverse of the local-first order used by the BookReaderRepository factory, so
   * check argument positions when calling either one.
   */
  public static BooksRepository provideBooksRepository(BooksModule instance,
      BooksRemoteDataSource booksRemoteDataSource, BooksLocalDataSource booksLocalDataSource,
      LicenseRemoteDataSource licenseRemoteDataSource,
      PurchaseRemoteDataSource purchaseRemoteDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideBooksRepository(booksRemoteDataSource, booksLocalDataSource, licenseRemoteDataSource, purchaseRemoteDataSource));
  }
}
