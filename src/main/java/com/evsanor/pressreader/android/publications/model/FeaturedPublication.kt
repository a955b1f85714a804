package com.evsanor.pressreader.android.publications.model

import java.util.Date

/**
 * A publication in the featured hotspot response, with its latest issue and that issue's first
 * page size.
 */
data class FeaturedPublication(
    val cid: String?,
    val displayName: String?,
    val latestIssue: LatestIssue?
) {
    data class LatestIssue(
        val issueDate: Date?,
        val firstPage: FirstPage?
    )

    data class FirstPage(
        val width: Int?,
        val height: Int?
    )
}
