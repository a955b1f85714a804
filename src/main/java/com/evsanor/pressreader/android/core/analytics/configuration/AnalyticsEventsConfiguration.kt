/*
 * Loads per-service analytics event switches from the client configuration once, at construction,
 * and answers whether an event may be sent. The repository result is parsed from its
 * "analyticsEvents" object into a map, which is swapped in on the main thread. Until that happens,
 * or if loading or parsing fails, the map stays empty and every event counts as enabled.
 */
package com.evsanor.pressreader.android.core.analytics.configuration

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.repository.ClientConfigRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class AnalyticsEventsConfiguration(clientConfigRepo: ClientConfigRepository) {
    /**
     * Replaced as a whole by the subscription, never edited in place, so lookups see either the
     * empty map or a complete parsed one.
     */
    private var data: HashMap<String, ServiceConfiguration> = hashMapOf()

    init {
        clientConfigRepo
            .get()
            .map { parseEvents(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data = it }, { ignoreError(it) })
    }

    private fun getServiceConfiguration(serviceName: String) = data[serviceName]

    private fun getEventConfiguration(serviceName: String, eventName: String): EventConfiguration? {
        return getServiceConfiguration(serviceName)?.events?.get(eventName)
    }

    // An event's own setting wins; otherwise the service default applies, and events are enabled when neither is set.
    fun isEventEnabled(serviceName: String, eventName: String): Boolean {
        val default = getServiceConfiguration(serviceName)?.defaultEnabled ?: true
        return getEventConfiguration(serviceName, eventName)?.enabled ?: default
    }

    companion object {
        private fun parseEvents(it: JsonElement): HashMap<String, ServiceConfiguration> {
            val type = object : TypeToken<HashMap<String, ServiceConfiguration>>() {}.type
            // asJsonObject throws when the root is not a JSON object, and that error ends in
            // ignoreError, which leaves the empty map.
            val jsonEvents = it.asJsonObject.get("analyticsEvents")
            return Gson().fromJson(jsonEvents, type)
        }

        private fun ignoreError(e: Throwable) = Unit
    }
}
