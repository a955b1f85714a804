/*
 * Supplies the book catalog part of the graph: a repository backed by remote catalog, license and
 * purchase sources, plus a local source over the catalog database. It takes the same constructor
 * values as BooksModule and builds these bindings the same way, but has none of the reader,
 * user-data or helper bindings. ServiceManager is re-exposed for other bindings.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.core.DatabaseHelper
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.core.repository.DefaultBooksRepository
import com.evsanor.pressreader.android.core.repository.FakeBooksRepository
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource
import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource
import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * booksAvailable has a default but comes before parameters that do not, so callers that skip it
 * must name the remaining arguments.
 */
@Module
class PublicationsBooksModule(
    private val booksAvailable: Boolean = true,
    private val serviceManager: ServiceManager,
    private val generalInfo: GeneralInfo,
    private val databaseHelper: DatabaseHelper,
    private val appConfiguration: AppConfiguration,
    private val userSettings: UserSettings
) {
    /**
     * All four sources are resolved first, so they exist even when booksAvailable is false and
     * FakeBooksRepository is returned; the Singleton scope fixes the choice for the component.
     */
    @Singleton
    @Provides
    fun provideBooksRepository(
        booksRemoteDataSource: BooksRemoteDataSource,
        booksLocalDataSource: BooksLocalDataSource,
        licenseRemoteDataSource: LicenseRemoteDataSource,
        purchaseRemoteDataSource: PurchaseRemoteDataSource
    ): BooksRepository =
        if (booksAvailable) DefaultBooksRepository(
            booksRemoteDataSource,
            booksLocalDataSource,
            licenseRemoteDataSource,
            purchaseRemoteDataSource
        ) else FakeBooksRepository()

    @Singleton
    @Provides
    fun provideBooksService(): BooksRemoteDataSource = BooksRemoteDataSource(
        serviceManager = serviceManager
    )

    @Singleton
    @Provides
    fun provideLicenseService(): LicenseRemoteDataSource = LicenseRemoteDataSource(
        serviceManager = serviceManager,
        generalInfo = generalInfo
    )

    @Provides
    @Singleton
    fun provideBooksLocalDataSource(
        booksDbAdapter: BooksCatalogDbAdapter
    ): BooksLocalDataSource {
        return BooksLocalDataSource(
            appConfiguration = appConfiguration,
            userSettings = userSettings,
            booksDbAdapter = booksDbAdapter
        )
    }

    @Provides
    @Singleton
    fun providePurchaseRemoteDataSource(): PurchaseRemoteDataSource =
        PurchaseRemoteDataSource(
            serviceManager = serviceManager
        )

    /**
     * Unscoped, so each request wraps databaseHelper in a new adapter, though the Singleton local
     * source keeps the one it was built with.
     */
    @Provides
    fun provideBooksDbAdapter(): BooksCatalogDbAdapter {
        return BooksCatalogDbAdapter(databaseHelper)
    }

    @Provides
    fun provideServiceManager(): ServiceManager {
        return serviceManager
    }
}
