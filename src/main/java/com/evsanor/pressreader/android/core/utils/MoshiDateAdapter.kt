/*
 * Moshi adapter that reads dates with the shared parse helper and writes them as text.
 */
package com.evsanor.pressreader.android.core.utils

import com.evsanor.pressreader.android.utils.datetime.parse
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.util.Date

class MoshiDateAdapter : JsonAdapter<Date?>() {

    @FromJson
    override fun fromJson(json: JsonReader): Date? {
        // A parse failure, or a value that cannot be read as a string, yields null instead of
        // failing the whole document.
        return try {
            parse(json.nextString())
        } catch (e: Exception) {
            null
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Date?) {
        // Null writes nothing here. Serializer wraps this adapter with nullSafe, which writes JSON
        // null before this method is reached.
        value?.let {
            writer.value(value.toString())
        }
    }
}
