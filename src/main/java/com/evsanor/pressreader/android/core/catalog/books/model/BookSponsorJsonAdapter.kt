/*
 * Converts BookSponsor to and from a JSON object with the string fields id and name, and one Moshi
 * String adapter serves both fields. fromJson reads the keys in any order, skips unknown keys, and
 * throws if either field is null or absent. toJson writes both keys in a fixed order and throws on
 * a null sponsor.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookSponsorJsonAdapter(moshi: Moshi) : JsonAdapter<BookSponsor>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name")
    /**
     * The "id" argument only names the property that Moshi reports in its errors, so this adapter
     * is safe to reuse for name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun toString(): String = "GeneratedJsonAdapter(BookSponsor)"

    override fun fromJson(reader: JsonReader): BookSponsor {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for id, 1 for name) or -1 for any
            // other key, and the whole unknown entry is then skipped.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value wins. A key that never appeared makes this throw
        // only after the whole object has been consumed.
        return BookSponsor(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookSponsor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
