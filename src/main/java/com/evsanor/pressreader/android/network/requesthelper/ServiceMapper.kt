/*
 * Maps a server-mode key to a service path, persists the chosen key in shared preferences, and is
 * shared as one process-wide instance. The saved key is restored at construction only while the
 * debug_mode preference is on.
 */
package com.evsanor.pressreader.android.network.requesthelper

import android.content.SharedPreferences

class ServiceMapper private constructor(
        productionUrl: String,
        private val sharedPreferences: SharedPreferences) {

    private val serviceList = mapOf("Productive" to productionUrl,
            "test/dq" to "test/dq/services",
            "test/devuser" to "test/devuser-dq/services",
            "test/qa" to "test/qa/services")

    /**
     * Assigning this directly changes the mapping but, unlike setCurrentService, does not persist
     * it.
     */
    var serviceKey = "Productive"

    companion object {
        @Volatile
        private var instance: ServiceMapper? = null

        fun getInstance(productionUrl: String, sharedPreferences: SharedPreferences): ServiceMapper {
            // Double-checked locking over a volatile field. Only the first call's URL and
            // preferences are used, and later arguments are ignored.
            return instance ?: synchronized(this) {
                instance ?: ServiceMapper(productionUrl, sharedPreferences).also { instance = it }
            }
        }
    }

    init {
        if (sharedPreferences.getBoolean("debug_mode", false)) {
            sharedPreferences.getString("debug_mode.server_mode", "Productive")?.let {
                // Restoring goes through the setter, so the same value is written back to
                // preferences.
                setCurrentService(it)
            }
        }
    }

    fun setCurrentService(key: String) {
        serviceKey = key
        sharedPreferences.edit().putString("debug_mode.server_mode", key).apply()
    }

    fun getService(): String {
        // An unknown key yields "", for example a stale saved mode that is not in serviceList.
        return serviceList[serviceKey] ?: ""
    }
}
