/*
 * Presents a library document as an `Issue`. The id, title, cid and slug come from the wrapped
 * `MyLibraryDocumentItem`. The date is fixed and the date strings are empty. The masthead and
 * page-preview queries report nothing, as false or empty strings.
 */
package com.evsanor.pressreader.android.core.mylibrary.document

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.Issue
import java.util.Date
import java.util.Locale

class DocumentIssue(val document: MyLibraryDocumentItem) : Issue() {
    /**
     * Uses the same "doc_id_" form as `getIssueId` in `MyLibraryDocumentItem`, so id 42 gives
     * "doc_id_42" in both places.
     */
    override fun getId(): String = "doc_id_${document.document.id}"
    override fun getVersion(): Int = 0
    override fun getTitle(): String? = document.title
    /**
     * `Date(0)` is the Unix epoch instant, so every document issue reports the same date.
     */
    override fun getDate(): Date? = Date(0)
    override fun getDateString(format: String?, locale: Locale?): String = ""
    override fun getDateString(): String = ""
    override fun getMyLibraryItem(): MyLibraryDocumentItem = document
    override fun hasWhiteMasthead(): Boolean = false
    override fun hasColorMasthead(): Boolean = false
    override fun getWhiteMasthead(height: Int): String = ""
    override fun getColorMasthead(height: Int): String = ""
    override fun getCid(): String? = document.cid
    override fun getSlug(): String? = document.title
    override fun getPagePreviewUrl(service: Service?, page: Int): String = ""
    override fun getPagePreviewUrl(service: Service?, page: Int, pageWidth: Int): String = ""
}
