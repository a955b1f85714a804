/*
 * Converts BookSearchAggregatesLanguageResponse to and from JSON objects with the keys id, count
 * and data, passing each value to an adapter that the Moshi instance supplies at construction.
 * Reading gathers the fields into nullable locals in any key order and skips unknown keys. The
 * object is built only after the closing brace, once all three fields are present. Writing emits
 * the three keys in a fixed order and rejects a null value.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookSearchAggregatesLanguageResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookSearchAggregatesLanguageResponse>() {

    /**
     * The index of each name here is what selectName returns, so the when branches in fromJson
     * depend on this order: id is 0, count is 1 and data is 2, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "count", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "count"
    )

    private val bookSearchAggregatesLanguageDataResponseAdapter: JsonAdapter<BookSearchAggregatesLanguageDataResponse> =
        moshi.adapter(
            BookSearchAggregatesLanguageDataResponse::class.java, emptySet(), "data"
        )

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("BookSearchAggregatesLanguageResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BookSearchAggregatesLanguageResponse {
        var id: String? = null
        var count: Int? = null
        var data: BookSearchAggregatesLanguageDataResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here at once through
                // unexpectedNull, which is separate from a key that is absent; absent keys are
                // caught after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "count", "count", reader
                )
                // The first argument, data_, is the property label used in the error message,
                // while data is the JSON key.
                2 -> data = bookSearchAggregatesLanguageDataResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each field must have appeared at least once; a repeated key overwrites the earlier
        // value, so the last one wins.
        id ?: throw Util.missingProperty("id", "id", reader)
        count ?: throw Util.missingProperty("count", "count", reader)
        data ?: throw Util.missingProperty("data_", "data", reader)

        return BookSearchAggregatesLanguageResponse(
            id = id,
            count = count,
            data = data
        )
    }

    /**
     * The output always contains all three keys in the order id, count, data, whatever order they
     * were read in.
     */
    override fun toJson(writer: JsonWriter, value: BookSearchAggregatesLanguageResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("count")
        intAdapter.toJson(writer, value.count)

        writer.name("data")
        bookSearchAggregatesLanguageDataResponseAdapter.toJson(writer, value.data)

        writer.endObject()
    }
}
