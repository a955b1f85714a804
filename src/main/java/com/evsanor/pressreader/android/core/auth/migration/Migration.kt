package com.evsanor.pressreader.android.core.auth.migration

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable

/**
 * Carries one kind of account setting from the account the device used before (known by its
 * online token) to the service it was just registered with.
 */
interface Migration {
    fun migrate(from: String, to: Service): Completable
}
