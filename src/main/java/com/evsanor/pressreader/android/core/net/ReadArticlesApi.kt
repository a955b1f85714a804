/*
 * Uploads a batch of reading statistics with a blocking POST on the calling thread and reports
 * success as a Boolean. pushStatistics checks in order for a non-empty payload, a reachable
 * primary service, an online token and a built URL. If any check fails, it returns false without
 * sending a request. Book statistics go to the book event endpoint and all others go to
 * ReadArticles/Add on the primary service. The body is written as UTF-8, and success means the
 * response code equals okResponseCode(type).
 */
package com.evsanor.pressreader.android.core.net

import android.text.TextUtils
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.analytics.readingmap.model.ReadingMapEntity
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.di.ServiceLocator
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import javax.inject.Inject

class ReadArticlesApi @Inject constructor (val reachability: ServiceReachability) {
    fun pushStatistics(type: Int, statistics: String): Boolean {
        if (TextUtils.isEmpty(statistics)) {
            return false
        }
        val primaryService = ServiceLocator.getInstance().serviceManager.primaryService
        if (primaryService == null || !reachability.isReachable(primaryService)) {
            return false
        }
        var token: String
        try {
            // A failure to get the token is turned into a false result instead of being passed on
            // to the caller.
            token = AuthService.getOnlineToken(primaryService)
        } catch (e: AuthService.TokenRetrievalException) {
            return false
        }

        if (TextUtils.isEmpty(token)) {
            return false
        }

        // Book statistics go to the book event service
        val urlStr =
            if (type == ReadingMapEntity.TYPE_BOOK)
                // The book URL is built from the token alone, while the other branch also needs
                // primaryService.
                ResourceUrl.BOOK_EVENT_SERVICES.getServiceUrl(
                    token,
                    "v1/collect/batch"
                )
            else
                ResourceUrl.ONLINE_SERVICES.getServiceUrl(
                    primaryService,
                    token,
                    "ReadArticles/Add"
                )
        if (TextUtils.isEmpty(urlStr)) {
            return false
        }

        var conn: HttpURLConnection? = null
        try {
            conn = createConnectionInstance(urlStr!!)

            // Writing to the output stream sends the POST body; use closes the writer and the
            // stream before the response code is read.
            OutputStreamWriter(conn!!.outputStream, "UTF-8").use { osw -> osw.write(statistics) }
            val responseCode = conn!!.responseCode
            // The expected code depends on type: 200 for TYPE_BOOK and 204 otherwise. Any other code,
            // including other 2xx codes, counts as a failure.
            return responseCode == okResponseCode(type)

        } catch (e: IOException) {
            // IOException also covers connect and read timeouts, which then fall through to return
            // false.
            e.printStackTrace()
        } finally {
            // This runs on every path, including the early return after a successful response.
            if (conn != null) {
                conn!!.disconnect()
            }
        }
        return false
    }

    private fun createConnectionInstance(connectionUrl: String): HttpURLConnection {
        // openConnection does not connect yet, so the request properties below can still be set
        // before the output stream is opened.
        val urlConnection = URL(connectionUrl).openConnection() as HttpURLConnection

        with (urlConnection) {
            useCaches = false
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Accept-Encoding", "gzip, deflate")
            setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01")
            setRequestProperty("Accept-Language", JsonRequestHelper.getAcceptLanguage(Locale.getDefault()))
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("User-Agent", ServiceLocator.getInstance().generalInfo.pressReaderBrowserString)
            // Both timeouts are 30 * 1000 = 30,000 ms.
            connectTimeout = CONNECTION_CONNECT_TIMEOUT
            readTimeout = CONNECTION_READ_TIMEOUT
        }
        return urlConnection
    }

    companion object {
        private val RESPONSE_CODE_NO_CONTENT = 204
        private val CONNECTION_CONNECT_TIMEOUT = 30 * 1000
        private val CONNECTION_READ_TIMEOUT = 30 * 1000

        /**
         * For example, TYPE_BOOK expects 200 (HTTP_OK), and any other type expects 204.
         */
        fun okResponseCode(type: Int):Int =
            if (type == ReadingMapEntity.TYPE_BOOK)
                HttpURLConnection.HTTP_OK
            else
                RESPONSE_CODE_NO_CONTENT
    }
}
