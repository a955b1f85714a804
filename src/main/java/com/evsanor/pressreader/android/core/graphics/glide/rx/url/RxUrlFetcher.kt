/*
 * A Glide data fetcher whose URL is resolved from an RxJava Single before the download starts.
 * loadData subscribes to the model's source, opens an HttpURLConnection when the URL arrives and
 * passes the resulting stream or error to Glide's callback. The connection, stream and
 * subscription are kept in fields so that cancel can dispose the subscription, and cleanup can
 * dispose it, disconnect and close the stream once Glide is done.
 */
package com.evsanor.pressreader.android.core.graphics.glide.rx.url

import android.text.TextUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.util.ContentLengthInputStream
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class RxUrlFetcher(private val model: RxUrlLoadModel) : DataFetcher<InputStream> {

    private var urlConnection: HttpURLConnection? = null
    private var stream: InputStream? = null

    private var mSubscription: Disposable? = null

    private var isCancelled: Boolean = false

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        mSubscription = model.source
                .map { url -> loadDataWithRedirects(URL(url)) }
                .subscribe { stream, e ->
                    if (stream != null) {
                        callback.onDataReady(stream)
                    } else {
                        // The Single's Throwable is wrapped because Glide's onLoadFailed accepts
                        // only an Exception.
                        callback.onLoadFailed(Exception(e))
                    }
                }
    }

    @Throws(IOException::class)
    private fun loadDataWithRedirects(url: URL): InputStream? {
        urlConnection = url.openConnection() as HttpURLConnection
        // Connect and read timeouts are 30000 ms each, and caching is disabled so that every load
        // goes to the network.
        urlConnection!!.connectTimeout = 30000
        urlConnection!!.readTimeout = 30000
        urlConnection!!.useCaches = false
        urlConnection!!.doInput = true
        urlConnection!!.instanceFollowRedirects = true
        urlConnection!!.connect()
        // The stream is stored before the status check so that cleanup can close it even when the
        // load is cancelled or rejected.
        stream = urlConnection!!.inputStream
        // This is checked after connecting, so a cancel that arrived during the connect stops
        // before the status is read.
        if (isCancelled) {
            return null
        }
        val statusCode = urlConnection!!.responseCode
        if (statusCode != HttpURLConnection.HTTP_OK) {
            // Any status other than 200, including other 2xx codes, fails the load with Glide's
            // HttpException.
            throw HttpException(urlConnection!!.responseMessage, statusCode)
        }
        return getStreamForSuccessfulRequest(urlConnection!!)
    }

    @Throws(IOException::class)
    private fun getStreamForSuccessfulRequest(urlConnection: HttpURLConnection): InputStream {
        // With no Content-Encoding the declared length is trusted, and ContentLengthInputStream
        // can then report a short body as an error; with an encoding such as gzip the length
        // counts encoded bytes, so the raw stream is returned.
        return if (TextUtils.isEmpty(urlConnection.contentEncoding)) {
            val contentLength = urlConnection.contentLength
            ContentLengthInputStream.obtain(urlConnection.inputStream, contentLength.toLong())
        } else {
            urlConnection.inputStream
        }
    }

    override fun cleanup() {
        if (mSubscription != null) {
            mSubscription!!.dispose()
        }
        if (urlConnection != null) {
            urlConnection!!.disconnect()
        }
        urlConnection = null
        try {
            if (stream != null) {
                stream!!.close()
            }
        } catch (e: IOException) {
            // ignore
        }

        stream = null
    }

    override fun cancel() {
        // Only sets the flag and disposes the subscription; the connection and stream are released
        // in cleanup.
        isCancelled = true
        if (mSubscription != null) {
            mSubscription!!.dispose()
        }
    }

    override fun getDataSource(): DataSource {
        // REMOTE tells Glide the data came from the network.
        return DataSource.REMOTE
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }
}
