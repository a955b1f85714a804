/*
 * Reads the duration of a remote media file on an IO thread and passes it to the callback on the
 * main thread. It first polls until the URL reports a positive content length. Failures pass
 * through RetryWithDelay, and no callback happens when no duration is obtained.
 */
package com.evsanor.pressreader.android.radio.v2.util

import android.annotation.SuppressLint
import android.media.MediaMetadataRetriever

import com.evsanor.pressreader.android.rx.RetryWithDelay
import com.evsanor.pressreader.android.utils.getContentLength

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

@SuppressLint("CheckResult")
fun tryGetMediaDuration(url: String, durationObtained: (Long) -> Unit): Disposable {
    return Single.fromCallable {
        var timeout = 1000L
        while (getContentLength(url) <= 0) {
            // Waits go 2000, 4000, then 5000 ms each time, with no limit on attempts.
            timeout = min(timeout * 2, 5000)
            Thread.sleep(timeout)
        }
        // The headers overload of setDataSource is used to read metadata of a remote file
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(url, HashMap())
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
        } finally {
            retriever.release()
        }
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(RetryWithDelay(3, 5000))
        .subscribe { result, error ->
            result?.let { durationObtained(it) }
        }
}
