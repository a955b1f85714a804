/*
 * Stores and updates each issue's radio listening progress (current article, current section and
 * opened articles) in the "newspaper_radio" table, keyed by service id and issue id. getData reads
 * the row for a key pair, insert adds a row and update rewrites only the progress columns of the
 * matching row. Nothing here chooses between insert and update, so the caller must know whether
 * the row exists. When the database is null, writes are skipped, and write exceptions are printed
 * and swallowed.
 */
package com.evsanor.pressreader.android.radio.repository

import android.content.ContentValues
import android.database.Cursor

import com.evsanor.pressreader.android.core.catalog.trx.BaseDbAdapter
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.model.RadioItem

object RadioItemDbAdapter : BaseDbAdapter() {

    @JvmStatic
    fun getData(serviceId: Long, item: RadioItem): Cursor? {
        val db = ServiceLocator.getInstance().databaseHelper.getDatabase()
        // The service id, as decimal text, and the issue id are bound as selection arguments
        // rather than joined into the SQL string.
        return getEntities(db,
            "newspaper_radio",
            null,
            "SERVICE_ID=? AND ISSUE_ID=?",
            arrayOf(serviceId.toString(), item.issueId),
            null
        )
    }

    @JvmStatic
    fun insert(serviceId: Long, item: RadioItem) {
        val values = ContentValues().apply {
            put("service_id", serviceId)
            put("issue_id", item.issueId)
            put("current_article", item.mCurrentArticle)
            put("current_section", item.mCurrentSection)
            // The opened-articles value is stored as whatever toString() produces, so reading it
            // back means parsing that text form.
            put("opened_articles", item.mLicenseOpenedArticles.toString())
        }

        // If no database is available, the insert is silently skipped.
        ServiceLocator.getInstance().databaseHelper.getDatabase()?.run {
            try {
                insert("newspaper_radio", null, values)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun update(serviceId: Long, item: RadioItem) {
        // The key columns are not in the values, so they never change; if no row matches, the
        // update affects zero rows and creates nothing.
        val values = ContentValues().apply {
            put("current_article", item.mCurrentArticle)
            put("current_section", item.mCurrentSection)
            put("opened_articles", item.mLicenseOpenedArticles.toString())
        }

        ServiceLocator.getInstance().databaseHelper.getDatabase()?.run {
            try {
                update(
                    "newspaper_radio",
                    values,
                    "SERVICE_ID=? AND ISSUE_ID=?",
                    arrayOf(serviceId.toString(), item.issueId)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

    }
}
