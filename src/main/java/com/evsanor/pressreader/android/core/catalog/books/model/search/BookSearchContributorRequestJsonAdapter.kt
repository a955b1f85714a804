/*
 * Converts BookSearchContributorRequest to and from a JSON object with required "id" and "role"
 * keys, using Moshi. fromJson collects both values and fails if either one is null or missing;
 * toJson writes them in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookSearchContributorRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookSearchContributorRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "role")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "role")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BookSearchContributorRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): BookSearchContributorRequest {
        var id: Int? = null
        var role: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "id" and 1 is "role", per the options table. Unmatched keys return -1 and
            // are skipped along with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected here, before construction, because the
                // property is non-null.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
                        "role", reader)
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local variable null, and that is reported as a
        // missing property rather than as a null value.
        return BookSearchContributorRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            role = role ?: throw Util.missingProperty("role", "role", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookSearchContributorRequest?) {
        // Null values are refused here; wrapping the adapter with nullSafe() handles nulls before
        // they reach it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("role")
        stringAdapter.toJson(writer, value_.role)
        writer.endObject()
    }
}
