/*
 * Wraps a Newspaper as a NewspaperIssueDescription that mirrors its values, except that the title
 * becomes the supplement name whenever one is set. Each property is read from the newspaper once,
 * when the wrapper is built, so later reassignments on the newspaper are not seen. hasSupplements,
 * in contrast, asks the newspaper again on every call.
 */
package com.evsanor.pressreader.android.order

import com.evsanor.pressreader.android.core.NewspaperIssueDescription
import com.evsanor.pressreader.android.core.catalog.Newspaper

import java.util.Date

class SupplementsShortName(private val newspaper: Newspaper) : NewspaperIssueDescription {

    override val issueVersion = newspaper.issueVersion
    override val expungeVersion = newspaper.expungeVersion
    override val previewWidth = newspaper.previewWidth
    override val previewHeight = newspaper.previewHeight
    override val enableSmart = newspaper.enableSmart
    override val schedule = newspaper.schedule
    override val serviceName = newspaper.serviceName
    override val isRadioSupported = newspaper.isRadioSupported
    override val previewUrl = newspaper.previewUrl
    override val cid: String = newspaper.cid
    override val title = if(newspaper.supplementName == null) newspaper.title else newspaper.supplementName
    override val issueDate: Date? = newspaper.issueDate
    override val isFree = newspaper.isFree

    override fun hasSupplements() = newspaper.hasSupplements()
}
