/*
 * Default extender that returns the rich media URL unchanged and ignores the cid and issue date.
 */
package com.evsanor.pressreader.android.core.utils

import java.util.Date

class BaselineWebLinkExtender : WebLinkExtender {
    override fun extendRichMediaLink(url: String, cid: String, issueDate: Date) = url
}
