/*
 * Clears the locally stored book catalog once a configured interval has passed since the last
 * clear. The time of the last clear is kept in user settings and the interval comes from the
 * catalog settings of the app configuration. Callers use the Boolean result of resetCacheIfNeeded
 * to learn whether the stored books were just deleted.
 */
package com.evsanor.pressreader.android.core.repository.datasource

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.books.model.BooksByCategory
import com.evsanor.pressreader.android.core.catalog.trx.BooksCatalogDbAdapter
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.UserSettings

import io.reactivex.Single

class BooksLocalDataSource(private val appConfiguration: AppConfiguration,
                                    private val userSettings: UserSettings,
                                    private val booksDbAdapter: BooksCatalogDbAdapter){

    /**
     * Returns true only when rows were deleted. The delete runs before the new timestamp is saved,
     * so if deleteAll throws, the old time stays and the next call tries again.
     */
    fun resetCacheIfNeeded(): Boolean {
        return if (needToResetCache()) {
            booksDbAdapter.deleteAll()
            updateBooksLastResetTime()
            true
        } else {
            false
        }
    }

    fun getBooks(limit: Int, continuationToken: String?, filter: NewspaperFilter): BookPagedResult {
        return BookPagedResult()
    }

    fun getBooksByCategory(limit: Int): Single<List<BooksByCategory>> {
        return Single.just(emptyList())
    }

    // region Utils.

    private fun updateBooksLastResetTime() {
        // Stores wall-clock milliseconds, the same unit that needToResetCache subtracts from the
        // current time.
        userSettings.booksResetCacheTime = System.currentTimeMillis()
    }

    private fun needToResetCache(): Boolean {
        // The interval is compared in milliseconds and the check is inclusive. For example, with
        // an interval of 3600000, a clear made exactly 3600000 ms ago is due. If the clock moves
        // back below the stored time, the difference is negative and no reset happens.
        return System.currentTimeMillis() - userSettings.booksResetCacheTime >= appConfiguration.catalogSettings.booksResetInterval
    }

    // endregion

    // region Save data methods.

    fun setBooks(limit: Int, continuationToken: String?, filter: NewspaperFilter, bookPagedResult: BookPagedResult){

    }

    fun setBooksByCategory(limit: Int, list: List<BooksByCategory>){

    }

    // endregion
}
