package com.evsanor.pressreader.android.core.auth.migration

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.di.ServiceLocator
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Runs the registered migrations once both ends are known: the token of the device account that
 * was signed out (setFrom) and the service that was signed in (setTo).
 */
class Migrator {

    private var from: String? = null
    private var to: Service? = null

    fun setFrom(token: String?) {
        from = token
    }

    fun setTo(service: Service?) {
        to = service
    }

    /**
     * Starts the migrations in the background; the source is used once.
     */
    fun migrate() {
        val token = from
        val service = to
        if (token.isNullOrEmpty() || service == null) return
        from = null
        val migrations = ServiceLocator.getInstance().accountSettingsMigrations
        Completable.merge(migrations.map { it.migrate(token, service).onErrorComplete() })
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Timber.e("Migrator", it) })
    }
}
