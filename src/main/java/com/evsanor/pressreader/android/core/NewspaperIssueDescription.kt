package com.evsanor.pressreader.android.core

import com.evsanor.pressreader.android.di.ServiceLocator
import java.util.Date
import java.util.Locale

/**
 * What the lists and thumbnails show of an issue, whether it is a catalog title, a downloaded
 * issue or a book.
 */
interface NewspaperIssueDescription {
    val title: String?
    val cid: String
    val issueDate: Date?
    val isFree: Boolean
    val schedule: String?
    val previewHeight: Int
    val previewWidth: Int
    val issueVersion: Int
    val previewUrl: String?
    val serviceName: String?
    val expungeVersion: String?
    val isRadioSupported: Boolean
    val enableSmart: Boolean

    fun hasSupplements(): Boolean
}

/**
 * True for the titles that the build lists as sample issues (sample_issues_cids, lowercased).
 */
fun NewspaperIssueDescription.isSampleIssue(): Boolean =
    ServiceLocator.getInstance().appConfiguration.oemParams.sampleIssuesCids.contains(cid.lowercase(Locale.US))
