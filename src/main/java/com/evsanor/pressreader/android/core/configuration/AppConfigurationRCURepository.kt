/*
 * Keeps a string-to-string configuration map in a BehaviorSubject, filled first from a cached XML
 * file and then by values fetched from the primary service. On construction it reads the cache on
 * an IO thread, then either loads the web configuration at once or waits for a ServiceAdded event
 * that carries a primary service. Web results are written back to the cache as XML before they are
 * published on the main thread. Callers observe the subject, or read typed values from its latest
 * map through the get overloads.
 */
package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.events.ServiceAdded
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.net.ClientConfigService
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.utils.misc.Extensions
import com.evsanor.pressreader.android.utils.xml.XmlNode
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppConfigurationRCURepository @Inject constructor(private val context: Context, private val serviceManager: ServiceManager) {
    /**
     * Set only after a non-empty web map is published; it also makes the ServiceAdded filter drop
     * later primary services.
     */
    var isOnlineConfigLoaded: Boolean = false
        private set

    /**
     * The cache is a file named after the class's simple name, in the app's private files
     * directory.
     */
    private var cacheFileName = javaClass.simpleName
    /**
     * Has no value until the cache or web load emits; the typed getters treat that the same as a
     * missing key.
     */
    private val data = BehaviorSubject.create<Map<String, String>>()

    init {
        readConfigValues()
        if (serviceManager.primaryService == null) {
            RxBus.getDefault().observerFor(ServiceAdded::class.java)
                .filter {
                    it.service.isPrimary && !isOnlineConfigLoaded
                }
                .subscribe {
                    loadWebConfig(it.service)
                }
        } else {
            loadWebConfig(serviceManager.primaryService)
        }
    }

    private fun readConfigValues() {
        // A missing or unreadable cache file ends in the subscriber's error argument, which is
        // discarded, so nothing is emitted from the cache.
        Single.fromCallable {
            val map = mutableMapOf<String, String>()

            context.openFileInput(cacheFileName).use {
                XmlNode(it).children.forEach {
                    // Cached keys are kept as written, like web keys; the get overloads match
                    // keys exactly.
                    map[it.getAttribute("name")] = it.value
                }
            }

            map
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { map, exception ->
                if (map != null) {
                    data.onNext(map)
                }
            }
    }

    private fun loadWebConfig(service: Service?) {
        if (service == null) return

        ClientConfigService.appConfig(service)
            .observeOn(Schedulers.io())
            .doOnSuccess {
                // Stored in Android string-resource form; values are HTML-encoded and keys are
                // not, so the value a&b is written as a&amp;b.
                val stringBuilder = StringBuilder().append("""<?xml version="1.0" encoding="utf-8"?><resources>""")
                it.forEach {
                    stringBuilder.append("""<string name="${it.key}">${TextUtils.htmlEncode(it.value)}</string>""")
                }

                stringBuilder.append("</resources>")

                context.openFileOutput(cacheFileName, Context.MODE_PRIVATE).use {
                    it.write(stringBuilder.toString().toByteArray())
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { map, throwable ->
                map?.let {
                    // An empty map is neither published nor marks the load done, though the cache
                    // file has already been rewritten with it.
                    if(it.isNotEmpty()) {
                        isOnlineConfigLoaded = true
                        data.onNext(it)
                    }
                }
                throwable?.let {
                    Timber.e("RCU FAILED", throwable)
                }
            }
    }

    fun get(): BehaviorSubject<Map<String, String>> {
        return data
    }

    fun get(key: String, defaultValue: Boolean): Boolean {
        return if (data.value != null && data.value!!.containsKey(key)) {
            // toBoolean gives true only for "true" in any letter case; a present key holding "1"
            // returns false, not the default.
            data.value!![key].toBoolean()
        } else {
            defaultValue
        }
    }

    fun get(key: String, defaultValue: Int): Int {
        return if (data.value != null && data.value!!.containsKey(key)) {
            // The default is returned directly only when the map or key is missing; a present
            // value goes to Extensions.tryParse along with the default.
            Extensions.tryParse(data.value!![key], defaultValue)
        } else {
            defaultValue
        }
    }
}
