package com.evsanor.sdk.analytics

import java.util.Date

/**
 * An article as the SDK's analytics events describe it to the host.
 */
data class TrackingArticle(
    val slug: String?,
    val title: String?,
    val issueDate: Date?
)
