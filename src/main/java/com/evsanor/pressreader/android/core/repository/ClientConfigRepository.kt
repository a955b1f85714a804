/*
 * Supplies client configuration JSON through a BehaviorSubject, first from a private cache file
 * and then from the online service. On construction it reads the cache on the io scheduler and
 * requests the online copy at once if a primary service exists, otherwise when RxBus reports a
 * primary ServiceAdded. Each online result is emitted and written back to the cache.
 */
package com.evsanor.pressreader.android.core.repository

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.rx.RxBus
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.InputStreamReader
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ClientConfigRepository @Inject constructor(
        private val context: Context,
        private val serviceManager: ServiceManager,
) {
    /**
     * The class's simple name doubles as the cache file name.
     */
    private var cacheFileName = javaClass.simpleName
    private val data: BehaviorSubject<JsonElement> = BehaviorSubject.create()
    private var onlineLoaded = false

    init {
        loadCachedConfig()

        val primaryService = serviceManager.primaryService
        if (primaryService != null)
            loadOnlineConfig()

        // Without a primary service yet, load the online config once one is added
        if (primaryService == null) {
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                    .filter { it.service.isPrimary && !onlineLoaded }
                    .subscribe {
                        loadOnlineConfig()
                    }
        }
    }

    private fun loadCachedConfig() {
        Single.fromCallable {
            // A missing or unparsable file makes the Single fail; the subscriber ignores the
            // error, so nothing is emitted.
            InputStreamReader(context.openFileInput(cacheFileName)).use {
                JsonParser.parseReader(it)
            }
        }.subscribeOn(Schedulers.io())
                .subscribe { config, _ ->
                    config?.let { data.onNext(it) }
                }
    }

    private fun saveCacheConfig(config: JsonElement) {
        Single.fromCallable {
            context.openFileOutput(cacheFileName, Context.MODE_PRIVATE).use {
                it.write(config.toString().toByteArray())
            }
        }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    private fun loadOnlineConfig(): Disposable = ClientConfigService.loadClientConfig()
            .subscribe { config, _ ->
                if (config != null) {
                    onlineLoaded = true
                    data.onNext(config)
                    saveCacheConfig(config)
                }
            }

    /**
     * Replays the latest config to new subscribers, but emits nothing until a cached or online
     * value arrives.
     */
    fun get(): BehaviorSubject<JsonElement> = data
}
