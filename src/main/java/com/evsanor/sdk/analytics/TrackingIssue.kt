package com.evsanor.sdk.analytics

import java.util.Date

/**
 * An issue (or title) as the SDK's analytics events describe it to the host.
 */
data class TrackingIssue(
    val cid: String,
    val title: String?,
    val slug: String?,
    val issaueDate: Date?,
    val type: String?
)
