/*
 * Pairs a timestamp and duration with the fragments read during them and serializes everything as
 * nested JSON.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap.model.book

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class ReadingFrame constructor(
    var timestamp: Long = 0,
    var duration: Long = 0,
    private val fragments: List<ReadingFragment>
) {

    fun serialize(): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("timestamp", timestamp)
        jsonObject.addProperty("duration", duration)
        val fragmentsJson = JsonArray()
        fragments.forEach {
            fragmentsJson.add(it.serialize())
        }
        jsonObject.add("fragments", fragmentsJson)
        return jsonObject
    }
}
