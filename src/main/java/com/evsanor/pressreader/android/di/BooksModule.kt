/*
 * Builds the book-reading object graph from values handed in at construction. Remote data sources
 * share the given ServiceManager, database adapters wrap the given DatabaseHelper, and
 * repositories combine these sources. The booksAvailable flag picks real or fake repositories, so
 * one graph shape serves both cases. Singleton bindings are built once per component, while
 * unscoped ones such as the adapters and helpers are built anew on each injection. The
 * ServiceManager and UserSettings held by the constructor are also exposed as bindings for the
 * rest of the graph.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.core.DatabaseHelper
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.readingmap.ReadingMapHelper
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity
import com.evsanor.pressreader.android.core.catalog.trx.BookDbAdapter
import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.configuration.UserSettings
import com.evsanor.pressreader.android.core.datasource.BooksUserLocalDataSource
import com.evsanor.pressreader.android.core.datasource.BooksUserRemoteDataSource
import com.evsanor.pressreader.android.core.repository.BookReaderRepository
import com.evsanor.pressreader.android.core.repository.BooksRepository
import com.evsanor.pressreader.android.core.repository.DefaultBookReaderRepository
import com.evsanor.pressreader.android.core.repository.DefaultBooksRepository
import com.evsanor.pressreader.android.core.repository.FakeBookReaderRepository
import com.evsanor.pressreader.android.core.repository.FakeBooksRepository
import com.evsanor.pressreader.android.core.repository.datasource.BooksLocalDataSource
import com.evsanor.pressreader.android.core.repository.datasource.BooksRemoteDataSource
import com.evsanor.pressreader.android.core.repository.datasource.LicenseRemoteDataSource
import com.evsanor.pressreader.android.core.repository.datasource.PurchaseRemoteDataSource
import com.evsanor.pressreader.android.publications.books.BookReaderLocationCalculator
import com.evsanor.pressreader.android.publications.books.BookSearchHelper
import com.evsanor.pressreader.android.publications.books.drm.BookParsingHelper

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * booksAvailable comes first and has a default, but the later parameters do not, so callers that
 * omit it must pass the rest by name.
 */
@Module
class BooksModule(
    private val booksAvailable: Boolean = true,
    private val serviceManager: ServiceManager,
    private val generalInfo: GeneralInfo,
    private val databaseHelper: DatabaseHelper,
    private val appConfiguration: AppConfiguration,
    private val userSettings: UserSettings
) {

    /**
     * Dagger resolves all four parameters before this runs, so the data sources are created even
     * when booksAvailable is false and FakeBooksRepository is returned instead; being Singleton,
     * the choice is fixed for the component's lifetime.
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

    /**
     * Same switch for reader data: with booksAvailable false the user local and remote sources are
     * still built but go unused.
     */
    @Singleton
    @Provides
    fun provideBookReaderRepository(
        booksUserLocalDataSource: BooksUserLocalDataSource,
        booksUserRemoteDataSource: BooksUserRemoteDataSource
    ): BookReaderRepository =
        if (booksAvailable) DefaultBookReaderRepository(
            booksUserLocalDataSource,
            booksUserRemoteDataSource
        ) else FakeBookReaderRepository()


    @Singleton
    @Provides
    fun provideBooksService(): BooksRemoteDataSource = BooksRemoteDataSource(
        serviceManager = serviceManager
    )

    /**
     * The injected BookDbAdapter is unscoped, but this source is Singleton, so it keeps the one
     * adapter it received when it was created.
     */
    @Singleton
    @Provides
    fun provideBooksUserLocalDataSource(
        bookDbAdapter: BookDbAdapter
    ): BooksUserLocalDataSource = BooksUserLocalDataSource(bookDbAdapter)

    @Singleton
    @Provides
    fun provideBooksUserRemoteDataSource(): BooksUserRemoteDataSource =
        BooksUserRemoteDataSource(
            serviceManager
        )

    @Singleton
    @Provides
    fun provideLicenseService(): LicenseRemoteDataSource = LicenseRemoteDataSource(
        serviceManager = serviceManager,
        generalInfo = generalInfo
    )

    @Singleton
    @Provides
    fun providePurchaseRemoteDataSource(): PurchaseRemoteDataSource =
        PurchaseRemoteDataSource(
            serviceManager = serviceManager
        )

    /**
     * Unscoped, so every injection gets a new helper and a new entity from createBookEntity; it
     * reads ServiceLocator at provision time, so that locator must be ready before the first
     * injection.
     */
    @Provides
    fun provideReadingMapHelper(): ReadingMapHelper = ReadingMapHelper(
        ReadingMapEntity.createBookEntity(),
        ServiceLocator.getInstance().readingMapService
    )

    @Provides
    fun provideBookDbAdapter(): BookDbAdapter = BookDbAdapter(databaseHelper)

    @Provides
    fun provideBookParsingHelper(): BookParsingHelper = BookParsingHelper(generalInfo)

    @Provides
    fun provideBookReaderLocationCalculator(): BookReaderLocationCalculator =
        BookReaderLocationCalculator(appConfiguration)

    @Provides
    fun provideBookSearchHelper(): BookSearchHelper = BookSearchHelper()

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

    /**
     * Each request wraps databaseHelper in a new catalog adapter; within this module only the
     * Singleton BooksLocalDataSource consumes it and keeps the one it was built with.
     */
    @Provides
    fun provideBooksDbAdapter(): BooksCatalogDbAdapter {
        return BooksCatalogDbAdapter(databaseHelper)
    }

    /**
     * Re-exposes the constructor values so other bindings in the component can inject the same
     * UserSettings and ServiceManager instances.
     */
    @Provides
    fun provideUserSettings(): UserSettings {
        return userSettings
    }

    @Provides
    fun provideServiceManager(): ServiceManager {
        return serviceManager
    }
}
