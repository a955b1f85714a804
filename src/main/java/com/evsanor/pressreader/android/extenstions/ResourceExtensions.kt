package com.evsanor.pressreader.android.extenstions

import android.os.Bundle
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Period
import com.evsanor.pressreader.android.core.ResourcesManager
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.data
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException

/** The same data, now failed with the message; canLoadNextPage tells whether trying again makes sense. */
fun <T> Resource<T>.toError(message: String, canLoadNextPage: Boolean): Resource<T> =
    Resource.Error(message, canLoadNextPage, data())

/**
 * Runs the action once, with the first value that is loaded or failed (the current one if it
 * already is).
 */
fun <T> BehaviorSubject<Resource<T>>.runOnLoadedOrError(subscription: CompositeDisposable, action: (Resource<T>) -> Unit) {
    subscription.add(
        filter { it is Resource.Loaded || it is Resource.Error }
            .take(1)
            .subscribe { action(it) }
    )
}

/** The Period stored under the key as its ordinal, or null when there is none (-1). */
fun Bundle.getPeriodOrNull(key: String): Period? {
    val ordinal = getInt(key, -1)
    return Period.values().getOrNull(ordinal)
}

/**
 * A failure as a resource: a network failure is "error contacting server" and may be tried
 * again, anything else shows its own message.
 */
fun <T> Throwable.toError(resourcesManager: ResourcesManager): Resource<T> =
    if (this is IOException || message.isNullOrEmpty()) {
        Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
    } else {
        Resource.Error(message!!, false)
    }
