/*
 * Presents a Document as a NewspaperIssueDescription. The id, title and thumbnail come from the
 * Document, and every other property is a fixed value.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import java.io.Serializable
import java.util.Date

data class FeaturedDocument(val data: Document) : NewspaperIssueDescription, Serializable {

    override val cid = data.id.toString()
    override val isFree = true
    override val title = data.title
    /**
     * A null thumbnail gives an empty preview URL and a width and height of 0.
     */
    override val previewUrl = data.thumbnail?.imageId ?: ""
    override val issueVersion = 0
    override val expungeVersion = ""
    override val previewWidth = data.thumbnail?.width ?: 0
    override val previewHeight = data.thumbnail?.height ?: 0
    override val enableSmart = false
    override val schedule: String? = null
    /**
     * Date(0) is the Unix epoch, a constant placeholder issue date.
     */
    override val issueDate = Date(0)
    override val serviceName: String? = null
    override val isRadioSupported = false

    override fun hasSupplements() = false
}
