package com.evsanor.pressreader.android.core.analytics.readingmap.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * One stretch of reading (a page, an article view, a book passage): when it started, how long it
 * was shown and how much of that it was actually read (shown minus paused).
 */
abstract class BaseFrame : Cloneable {

    private var startTimestamp: Long = 0
    private var startTime: String? = null
    private var duration: Long = 0
    private var readingDuration: Long = 0

    abstract fun serialize(): JsonElement

    abstract val isValid: Boolean

    open fun setStartTimestamp(value: Long) {
        startTimestamp = value
    }

    fun getStartTimestamp(): Long = startTimestamp

    open fun setStartTime(value: String?) {
        startTime = value
    }

    fun getStartTime(): String? = startTime

    open fun setDuration(value: Long) {
        duration = value
    }

    fun getDuration(): Long = duration

    open fun setReadingDuration(value: Long) {
        readingDuration = value
    }

    fun getReadingDuration(): Long = readingDuration

    /**
     * The timing fields every frame reports, for the subclasses' serialize().
     */
    protected fun timing(json: JsonObject): JsonObject {
        json.addProperty("startTime", startTime)
        json.addProperty("duration", duration)
        json.addProperty("readingDuration", readingDuration)
        return json
    }
}
