/*
 * Uploads a log file as a multipart request and yields the location header the server returns. The
 * upload needs an OAuth client-credentials access token. That token is cached with its expiry in
 * the companion object, shared by every instance, and is requested again only when it is empty or
 * expired. sendTokenRequest must store the token before the private uploadLogs runs, and the
 * public method ensures this by chaining the two calls.
 */
package com.evsanor.pressreader.android.core.net

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.resources.ResourceUrl
import com.evsanor.pressreader.android.utils.multipart.MultipartUtility
import io.reactivex.Single
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.HashMap

class LogsUploadService {

    fun uploadLogs(filePath: File?): Single<String> {
        // A cached valid token skips the token request, and defer holds the upload until
        // subscription.
        return if (isAccessTokenValid()) {
            Single.defer { uploadLogs(accessToken, filePath) }
        } else {
            sendTokenRequest().flatMap {
                // Checked again after the token response has been stored. If the token is still
                // not valid, the thrown exception becomes the Single's error.
                if (isAccessTokenValid()) uploadLogs(accessToken, filePath)
                else throw Exception("Cannot get access token to upload logs")
            }
        }
    }

    /**
     * The upload runs when this is called, not on subscribe. Callers run it inside defer or
     * flatMap so that a failure is emitted instead of thrown.
     */
    private fun uploadLogs(accessToken: String, filePath: File?): Single<String> {
        var location = ""
        var multipart: MultipartUtility? = null
        try {
            multipart = MultipartUtility(
                URL(ResourceUrl.LOGS_UPLOAD.logsUploadUrl),
                true,
                HashMap<String, String>().apply {
                    put("Authorization", accessToken)
                }
            )
            multipart.addFilePart(filePath?.name, filePath, false)
            location = multipart.connection.getHeaderField("location")
        } catch (e: Throwable) {
            // any failure leaves the location empty and is reported below
        } finally {
            // Runs on every path, including when the constructor itself failed and multipart is
            // still null.
            multipart?.close()
        }
        if (location.isEmpty()) {
            throw IOException("Error uploading file")
        }
        return Single.just(location)
    }

    private fun sendTokenRequest(): Single<JsonElement> {
        return JsonRequestHelper(OAUTH_BASE_URL, null, OAUTH_PATH)
            .setContentType("application/x-www-form-urlencoded; charset=UTF-8")
            .setRequestBody(OAUTH_REQUEST)
            .enablePrVerificationWithKey(false)
            .setNoToken()
            .post()
            .doOnSuccess {
                // Stored as a side effect before flatMap in uploadLogs reads the shared fields.
                val data = it.asJsonObject
                accessToken = data.get("access_token").asString
                accessTokenExpiresOn = data.get("expires_on").asLong
            }
    }

    /**
     * Compares in whole seconds. With expires_on 1000, a clock of 999999 ms (999 s) is still
     * valid, and 1000000 ms (1000 s) is not.
     */
    private fun isAccessTokenValid() =
        accessToken.isNotEmpty() && accessTokenExpiresOn > (System.currentTimeMillis() / 1000)

    companion object {
        // Seconds since the epoch; 0 with an empty token means no token has been fetched yet.
        var accessTokenExpiresOn = 0L

        private const val OAUTH_TENANT_ID = "YOUR_TENANT_ID"

        private const val OAUTH_CLIENT_ID = "YOUR_CLIENT_ID"

        private const val OAUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        private const val OAUTH_BASE_URL = "https://login.microsoftonline.com:443/"

        private val OAUTH_PATH = "$OAUTH_TENANT_ID/oauth2/token"

        // Form body that matches the urlencoded content type set in sendTokenRequest.
        private val OAUTH_REQUEST =
            "client_id=$OAUTH_CLIENT_ID&" +
                    "client_secret=$OAUTH_CLIENT_SECRET&" +
                    "grant_type=client_credentials"

        var accessToken = ""
    }
}
