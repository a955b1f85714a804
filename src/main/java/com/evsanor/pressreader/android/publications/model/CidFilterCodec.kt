/*
 * Maps a CidFilter to and from a single JSON string for Gson. The two objects use fixed words, and
 * Cid uses its own cid text.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

object CidFilterCodec : JsonSerializer<CidFilter>, JsonDeserializer<CidFilter> {

    override fun serialize(
        src: CidFilter?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A null src is written as JSON null.
        return when (src) {
            is CidFilter.All -> JsonPrimitive("all")
            is CidFilter.Main -> JsonPrimitive("main")
            is CidFilter.Cid -> JsonPrimitive(src.cid)
            else -> JsonNull.INSTANCE
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CidFilter? {
        // A null element gives Main instead of null. Any other text, such as "abc", becomes
        // Cid("abc").
        val data = json?.asString ?: return CidFilter.Main
        return when (data) {
            "all" -> CidFilter.All
            "main" -> CidFilter.Main
            else -> CidFilter.Cid(data)
        }
    }

}
