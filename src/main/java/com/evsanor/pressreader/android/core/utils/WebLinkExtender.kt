package com.evsanor.pressreader.android.core.utils

import java.util.Date

/**
 * Lets a host add its own parameters to a rich-media link of an issue before it is opened.
 */
interface WebLinkExtender {
    fun extendRichMediaLink(url: String, cid: String, issueDate: Date): String
}
