package com.evsanor.pressreader.android.radio.model

import com.evsanor.pressreader.android.core.Service

/**
 * Asks the screen to offer the issue (cid followed by the issue date) for sale through the given
 * service, when the free listening has ended.
 */
data class IssueBuyingRequest(val issueString: String, val service: Service)
