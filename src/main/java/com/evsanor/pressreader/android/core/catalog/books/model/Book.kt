/*
 * Holds a book's catalog data, which Moshi reads and writes through a generated adapter. It also
 * implements NewspaperIssueDescription, so code built for newspaper issues can handle books.
 * Members specific to issues return fixed values such as false, zero or null. cid, previewUrl,
 * issueId and authorName are worked out from id, cover and contributors each time they are read.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
data class Book(
    override val title: String? = null,
    val id: Int? = null,
    val prn: String? = null,
    val isbn: String? = null,
    val language: String? = null,
    val language2: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val pageCount: Int? = null,
    val publicationDate: Date? = null,
    val content: BookContent? = null,
    val sample: BookContent? = null,
    val cover: BookCover? = null,
    val publisher: BookPublisher? = null,
    val supplier: BookPublisher? = null,
    val series: List<BookSeries>? = null,
    val contributors: List<BookContributor>? = null,
    val categories: List<BookCategory>? = null
) : NewspaperIssueDescription, Serializable {
    override val isFree: Boolean
        get() = false

    override val schedule: String?
        get() = null
    override val previewHeight: Int
        get() = 0
    override val previewWidth: Int
        get() = 0
    override val issueVersion: Int
        get() = 0
    override val issueDate: Date?
        get() = null
    /**
     * Null when there is no cover or its imageId is null. Otherwise it joins the download base URL
     * from the shared SmartFlowConfig instance with the image id, reading the config on every
     * access.
     */
    override val previewUrl: String?
        get() = cover?.imageId?.let { imageId ->
            SmartFlowConfig.getInstance().value?.downloadUrl + imageId
        }
    override val serviceName: String?
        get() = null
    override val expungeVersion: String
        get() = ""
    /**
     * Gives id as decimal text, so id 42 yields "42". A null id yields an empty string.
     */
    override val cid: String
        get() = this.id?.toString() ?: ""
    override val isRadioSupported: Boolean
        get() = false
    override val enableSmart: Boolean
        get() = false

    override fun hasSupplements(): Boolean = false

    /**
     * Adds a prefix to cid, so id 42 gives "book_id_42".
     */
    val issueId: String get() = "book_id_$cid"

    /**
     * Uses the name of the first contributor marked isAuthor. It is empty when no contributor is
     * an author or the list is null.
     */
    val authorName: String get() = contributors?.find { contributor -> contributor.isAuthor }?.name ?: String.empty
}
