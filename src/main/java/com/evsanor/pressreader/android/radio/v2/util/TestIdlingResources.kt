package com.evsanor.pressreader.android.radio.v2.util

import androidx.test.espresso.idling.CountingIdlingResource

object TestIdlingResources {

    val RADIO = "radio"

    private val resources: MutableMap<String, CountingIdlingResource> = mutableMapOf()

    fun register(name: String) {
        // Registering a name twice keeps the existing resource and its count.
        if (!resources.containsKey(name)) {
            resources[name] = CountingIdlingResource(name)
        }
    }

    fun unregister(name: String) {
        resources.remove(name)
    }

    /**
     * Null for names never registered or already unregistered.
     */
    fun resource(name: String): CountingIdlingResource? = resources[name]
}

/**
 * Brings the counter back to zero, so the resource is idle whatever was counted before.
 */
fun CountingIdlingResource.fullDecrement() {
    while (!isIdleNow) {
        decrement()
    }
}
