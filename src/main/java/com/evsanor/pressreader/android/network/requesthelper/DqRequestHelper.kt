/*
 * Sends XML service requests over HTTP and parses the XML replies. sendRequest builds the POST
 * body from the request plus app info, push id, locale and package name, then executes it on the
 * calling thread with a shared OkHttp client that logs full bodies to the given logger. When no
 * URL is passed, getServerUrl takes it from the request's service or from the host resolver. The
 * resolver lookup blocks until the resolver stops running. sendRequestAsync runs the same path on
 * the RxJava IO scheduler.
 */
package com.evsanor.pressreader.android.network.requesthelper

import android.content.Context
import android.net.TrafficStats
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.common.wrappers.InstantApps
import com.google.android.gms.security.ProviderInstaller
import com.evsanor.pressreader.android.network.NetworkManager
import com.evsanor.pressreader.android.network.config.GeneralAppInfo
import com.evsanor.pressreader.android.network.config.HostResolver
import com.evsanor.pressreader.android.network.request.DqActivation
import com.evsanor.pressreader.android.network.request.DqRequest
import com.evsanor.pressreader.android.network.request.DqResponse
import com.evsanor.pressreader.android.network.request.Error
import com.evsanor.pressreader.android.network.request.Success
import com.evsanor.pressreader.android.utils.extensions.wait
import com.evsanor.pressreader.android.utils.xml.XmlNode
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

class DqRequestHelper(
        context: Context,
        private val prHostResolver: HostResolver,
        private val networkManager: NetworkManager,
        private val serviceMapper: ServiceMapper,
        private val generalInfo: GeneralAppInfo,
        private val pushId: String,
        private val locale: Locale,
        private val packageName: String,
        private val fileLogger: HttpLoggingInterceptor.Logger
) {
    companion object {
        /**
         * Connect, read and write timeout in milliseconds, which is 30 seconds.
         */
        const val TIMEOUT = 30 * 1000L
    }

    private val isInstantApp = InstantApps.isInstantApp(context)

    /**
     * One client is built per helper and reused for every call, so connections can be pooled.
     */
    private val client = buildHttpClient()

    init {
        // If the runtime offers no "TLS" SSLContext, the app asks Play services to install an
        // updated security provider. A failure there is only logged, so construction still
        // succeeds.
        try {
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch (e: Exception) {
                Log.w("ProviderInstaller", e)
            }
        }
    }

    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(HttpLoggingInterceptor(fileLogger).setLevel(HttpLoggingInterceptor.Level.BODY))
                .build()
    }

    fun sendRequestAsync(request: DqRequest,
                         serverUrl: String? = null,
                         timeout: Long = TIMEOUT): Single<DqResponse> {
        // Exceptions from sendRequest, such as the IOException for no network, reach subscribers
        // as onError rather than being thrown.
        return Single.fromCallable {
            sendRequest(request, serverUrl, timeout)
        }.subscribeOn(Schedulers.io())
    }

    @Throws(IOException::class)
    fun sendRequest(request: DqRequest,
                    serverUrl: String? = null,
                    timeout: Long = TIMEOUT): DqResponse {
        var url = serverUrl
        // Tags sockets opened on this thread so the platform's traffic statistics can attribute
        // them.
        TrafficStats.setThreadStatsTag(1)
        request.check()

        // The network check comes first, so with no connection the call throws before any URL
        // resolution or waiting on the resolver happens.
        when {
            !networkManager.isNetworkAvailable -> throw IOException("No network connection")
            // Both null and "" count as empty here, so either one falls back to resolution.
            TextUtils.isEmpty(url) -> url = getServerUrl(request.service)
        }

        if (url == null) {
            // A missing URL is returned as an Error response instead of being thrown, unlike the
            // no-network case.
            return DqResponse(Error(IOException("No server url")))
        }

        val builder = Request.Builder()
                .url(url)
                .post(RequestBody.create("text/xml".toMediaTypeOrNull(), request.buildRequestBody(generalInfo, pushId, locale, packageName)))
                .build()
        // A transport failure here throws out of sendRequest. Only failures while reading and
        // parsing the body become an Error response.
        val response = client.newCall(builder).execute()

        return try {
            val inputStream = response.body?.byteStream()
            val xml = XmlNode()
            xml.parse(inputStream)
            // Only the "response" child of the parsed document is handed back as the success
            // payload.
            DqResponse(Success(xml.getChild("response")))
         } catch (e: Exception) {
            DqResponse(Error(e))
        } finally {
            // The response is closed in every case, so the connection is released even when
            // parsing fails.
            response.close()
        }
    }

    private fun getServerUrl(service: DqActivation?): String? {
        // A non-empty URL on the request's service wins and skips the resolver entirely.
        if (!TextUtils.isEmpty(service?.serverUrl)) {
            return service?.serverUrl
        }

        // Wait until the host resolver has finished resolving the server hosts
        synchronized(prHostResolver) {
            // Each wait lasts at most 60 seconds, and the loop then checks isRunning again. An
            // interrupt also loops back, so this blocks for as long as the resolver keeps running.
            while (prHostResolver.isRunning) {
                try {
                    prHostResolver.wait(60000L)
                } catch (e: InterruptedException) {
                    continue
                }

            }
        }

        // The key from the service mapper picks which resolved host URL is used.
        return prHostResolver.getServerUrl(serviceMapper.getService())
    }
}
