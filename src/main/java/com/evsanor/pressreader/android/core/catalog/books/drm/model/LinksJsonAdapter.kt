/*
 * Converts Links to and from a JSON object with six keys. Reading accepts the keys in any order
 * and skips unknown ones. It requires rel and href and throws when either is null or absent. type,
 * title, length and hash stay null when they are missing or null. Writing emits all six keys in
 * declaration order, even when a value is null.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class LinksJsonAdapter(moshi: Moshi) : JsonAdapter<Links>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rel", "href", "type",
            "title", "length", "hash")

    /**
     * Shared by rel and href, both of which are required.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "rel")

    /**
     * Requests the same String type as stringAdapter; only fromJson's handling of the result makes
     * it nullable.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * javaObjectType asks for a boxed Integer adapter so a null length can pass through.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "length")

    override fun fromJson(reader: JsonReader): Links {
        var rel: String? = null
        var href: String? = null
        var type: String? = null
        var title: String? = null
        var length: Int? = null
        var hash: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the order in options; for example, "length" gives 4.
            when (reader.selectName(options)) {
                0 -> rel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rel", "rel", reader)
                1 -> href = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("href", "href", reader)
                // Optional fields keep a JSON null as null instead of throwing.
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> length = nullableIntAdapter.fromJson(reader)
                5 -> hash = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is skipped by consuming its name and then its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only rel and href are checked for absence; for example, {"rel":"x"} fails with href
        // missing.
        return Links(
                rel = rel ?: throw Util.missingProperty("rel", "rel", reader),
                href = href ?: throw Util.missingProperty("href", "href", reader),
                type = type,
                title = title,
                length = length,
                hash = hash
        )
    }

    override fun toJson(writer: JsonWriter, value: Links?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rel")
        stringAdapter.toJson(writer, value.rel)
        writer.name("href")
        stringAdapter.toJson(writer, value.href)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("length")
        // A null length is still handed to the adapter, so the "length" key is written even when
        // it has no value.
        nullableIntAdapter.toJson(writer, value.length)
        writer.name("hash")
        nullableStringAdapter.toJson(writer, value.hash)
        writer.endObject()
    }

    /**
     * The capacity is 27: 21 characters for the prefix, 5 for "Links" and 1 for ")".
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Links").append(')') }
}
