package com.evsanor.pressreader.android.network.request

import com.evsanor.pressreader.android.utils.xml.XmlNode

/**
 * The answer to a DQ request: the "response" element, or the failure that stood in its way.
 */
data class DqResponse(val response: DqResult)

sealed class DqResult

data class Success(val xml: XmlNode) : DqResult()

data class Error(val exception: Exception) : DqResult()
