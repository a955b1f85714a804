package com.evsanor.pressreader.android

/**
 * The issue and page a rich-media video was started from, passed on to the video analytics events.
 */
data class RichMediaVideoData(
    val issueDate: String?,
    val issueSlug: String?,
    val pageNumber: String?
)
