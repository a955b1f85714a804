/*
 * Reads and writes HighlightColor with Moshi as a JSON object holding one "hexColorCode" string.
 * Reading walks the object's names against a prebuilt options table and hands the matching value
 * to a String adapter taken from the Moshi instance. Unknown names are skipped, while a null or
 * absent colour throws. Writing needs a non-null value and emits that single field.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightColorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HighlightColor>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("hexColorCode")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "hexColorCode")

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("HighlightColor")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): HighlightColor {
        var hexColorCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "hexColorCode" and -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> hexColorCode =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hexColorCode",
                        "hexColorCode",
                        reader
                    )
                -1 -> {
                    // Skipping both the name and its value leaves the reader at the next property,
                    // so extra keys such as "alpha" are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read, so a missing field is reported once rather
        // than per key.
        return HighlightColor(hexColorCode = hexColorCode ?: throw Util.missingProperty(
            "hexColorCode",
            "hexColorCode",
            reader
        )
        )
    }

    override fun toJson(writer: JsonWriter, value_: HighlightColor?) {
        // Nullable values must go through nullSafe(); this adapter never writes a JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("hexColorCode")
        stringAdapter.toJson(writer, value_.hexColorCode)
        writer.endObject()
    }
}
