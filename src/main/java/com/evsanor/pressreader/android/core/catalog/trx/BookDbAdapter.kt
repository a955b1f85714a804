/*
 * Keeps per-book reading state (location, bookmarks and highlights) as text in the books table,
 * one row per cid. The three update methods funnel into updateBookTextColumn, which upserts a
 * single column inside a transaction. The three getters funnel into getBookTextColumn, which reads
 * that column from the first matching row. delete removes the book's row.
 */
package com.evsanor.pressreader.android.core.catalog.trx

import android.content.ContentValues
import com.evsanor.pressreader.android.core.DatabaseHelper
import com.evsanor.pressreader.android.core.logger.Timber
import java.io.IOException

class BookDbAdapter(private val databaseHelper: DatabaseHelper) : BaseDbAdapter() {

    fun updateLocation(cid: String, location: String) {
        updateBookTextColumn(cid, Columns.LOCATION, location)
    }

    fun updateBookmarks(cid: String, bookmarks: String) {
        updateBookTextColumn(cid, Columns.BOOKMARKS, bookmarks)
    }

    fun updateHighlights(cid: String, highlights: String) {
        updateBookTextColumn(cid, Columns.HIGHLIGHTS, highlights)
    }

    /**
     * Only the named column is written, so other columns survive. For example,
     * updateBookmarks("c1","x") on a new cid inserts a row whose location and highlights are null,
     * and a later updateLocation("c1","p") changes just location.
     */
    fun updateBookTextColumn(cid: String, column: String, value: String) {
        val db = databaseHelper.getDatabase()
        db.beginTransaction()
        try {
            val cv = ContentValues()
            val where = "${Columns.CID} = ?"
            val count = getCount(TABLE_NAME, where, arrayOf(cid))
            // Extra rows are only logged; the update below still changes every row that matches.
            if (count > 1) {
                Timber.e("BOOK", "We shouldn't have more than 1 record for the book in the Database")
            }
            if (count > 0) {
                cv.put(column, value)
                db.update(TABLE_NAME, cv, where, arrayOf(cid))
            } else {
                cv.put(Columns.CID, cid)
                cv.put(column, value)
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
                // failed insert still commits.
                db.insert(TABLE_NAME, null, cv)
            }
            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            // An exception here skips setTransactionSuccessful, so endTransaction rolls the write
            // back.
            ex.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    @Throws(IOException::class)
    fun getLocation(cid: String): String? {
        return getBookTextColumn(cid, Columns.LOCATION)
    }

    @Throws(IOException::class)
    fun getBookmarks(cid: String): String? {
        return getBookTextColumn(cid, Columns.BOOKMARKS)
    }

    @Throws(IOException::class)
    fun getHighlights(cid: String): String? {
        return getBookTextColumn(cid, Columns.HIGHLIGHTS)
    }

    /**
     * Returns null when there is no cursor, no row for the cid, or the stored value is null. Only
     * the first row is read.
     */
    @Throws(IOException::class)
    private fun getBookTextColumn(cid: String, column: String): String? {
        val cursor =
            getEntities(
                databaseHelper.getDatabase(),
                TABLE_NAME,
                null,
                Columns.CID + " = ?",
                arrayOf(cid),
                null
            )

        cursor?.use {
            return if (it.moveToNext()) {
                val detailColumn =
                    it.getColumnIndex(column)
                it.getString(detailColumn)
            } else {
                null
            }
        }
        return null
    }

    /**
     * Deletes every row for the cid. Errors are printed, and a null database is ignored.
     */
    fun delete(cid: String) {
        val database = databaseHelper.getDatabase()
        if (database != null) {
            try {
                database.delete(TABLE_NAME, Columns.CID + " = ?", arrayOf(cid))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val TABLE_NAME = "books"

        object Columns {
            const val CID = "cid"
            const val LOCATION = "location"
            const val BOOKMARKS = "bookmarks"
            const val HIGHLIGHTS = "highlights"
        }

        const val CREATE_TABLE =
            ("CREATE TABLE $TABLE_NAME (" +
                Columns.CID + " TEXT NOT NULL UNIQUE, " +
                Columns.LOCATION + " TEXT," +
                Columns.BOOKMARKS + " TEXT," +
                Columns.HIGHLIGHTS + " TEXT);")
    }
}
