/*
 * Builds one content-read analytics event with its context, content length, sample flag and
 * reading frames, and serializes it to JSON with the frames as a nested array. A start time or
 * reading duration set on the event is also written into every frame, so each frame reports the
 * event's values.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap.model.book

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.analytics.readingmap.model.BaseFrame

data class ContentReadEventFrame(
    private val context: String,
    private val contentLength: Long,
    private val isSample: Boolean,
    private val frames: List<ReadingFrame>
) : BaseFrame() {

    override fun serialize(): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("context", context)
        jsonObject.addProperty("contentLength", contentLength)
        jsonObject.addProperty("isSample", isSample)
        val framesJson = JsonArray()
        frames.forEach {
            framesJson.add(it.serialize())
        }
        jsonObject.add("frames", framesJson)
        return jsonObject
    }

    override val isValid: Boolean
        get() {
            // Only one or two frames count as valid; an empty list, or three or more frames, marks
            // the event invalid.
            return frames.size == 2 || frames.size == 1
        }

    override fun setStartTimestamp(value: Long) {
        super.setStartTimestamp(value)
        frames.forEach {
            it.timestamp = value
        }
    }

    override fun setReadingDuration(value: Long) {
        super.setReadingDuration(value)
        frames.forEach {
            it.duration = value
        }
    }
}
