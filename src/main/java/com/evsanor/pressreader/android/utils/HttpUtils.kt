package com.evsanor.pressreader.android.utils

import java.net.HttpURLConnection
import java.net.URL

/*
    Returns length of resource in bytes, or -1 if the response is not OK
 */
fun getContentLength(url: String) = with(URL(url).openConnection() as(HttpURLConnection)) {
    // HEAD asks only for the headers, so the body is never downloaded.
    requestMethod = "HEAD"
    if (responseCode == HttpURLConnection.HTTP_OK) contentLength
    else -1
}
