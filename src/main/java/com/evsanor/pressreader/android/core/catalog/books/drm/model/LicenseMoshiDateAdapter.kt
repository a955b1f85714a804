/*
 * Reads and writes Date values as JSON strings, parsing them with one formatter that is shared
 * across calls and locked during each parse.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LicenseMoshiDateAdapter : JsonAdapter<Date>() {

    companion object {
        private const val DATE_FORMAT = "EEE MMM dd HH:mm:ss z yyyy"
    }

    /**
     * SimpleDateFormat keeps mutable state while parsing, so it is used only inside a synchronized
     * block.
     */
    private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        // Any exception, including text that does not match the pattern, yields null instead of
        // propagating.
        return try {
            synchronized(dateFormat) {
                dateFormat.parse(reader.nextString())
            }
        } catch (ignored: Exception) {
            null
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Date?) {
        value?.let {
            // Output is produced with Date.toString.
            writer.value(it.toString())
        }
    }
}
