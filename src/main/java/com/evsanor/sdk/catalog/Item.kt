/*
 * Gives access to one catalog issue by cid and date: it owns a Downloader for that issue,
 * delegates deletion to it, reads the title from myLibraryCatalog, and opens the issue in the
 * reader through a navigation intent.
 */
package com.evsanor.sdk.catalog

import android.content.Intent
import android.text.TextUtils
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.sdk.PressReader
import java.util.Date

class Item(val cid: String, val date: Date) {
    /**
     * Each Item creates its own Downloader, so callbacks registered through one Item are not
     * shared with another Item for the same issue.
     */
    val download: Downloader = Downloader(cid, date)

    fun delete() {
        download.delete()
    }

    fun getTitle(): String {
        return ServiceLocator.getInstance()
                .myLibraryCatalog
                .findItem(cid, date)?.title ?: ""
    }

    fun open(): Boolean {
        // Opens at the default position, since an empty article id and page 0 add no extras.
        return open("", 0)
    }

    fun open(articleId: String, pageNumber: Int): Boolean {
        val manager = ServiceLocator.getInstance().myLibraryCatalog

        val item = manager.findItem(cid, date)

        // Opening is attempted only when the catalog item exists and reports isSemiReady;
        // otherwise false is returned.
        if (item != null && item.isSemiReady) {
            val intent : Intent = ServiceLocator.getInstance().navigationController.getNewspaperView(item)
            if (!TextUtils.isEmpty(articleId)) {
                intent.putExtra("article_id", articleId)
            }

            if (pageNumber > 0) {
                intent.putExtra("page_number", pageNumber)
            }

            val starter = PressReader.activityContext?.get()
            starter?.startActivity(intent)
            // True only when an activity context was available to start the intent; without one
            // the intent is built but not started.
            return !(starter == null)
        }

        return false
    }
}
