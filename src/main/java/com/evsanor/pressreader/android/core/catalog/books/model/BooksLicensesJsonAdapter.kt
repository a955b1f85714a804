/*
 * Converts BooksLicenses to and from a JSON object whose only known key, items, holds an array of
 * BookActiveLicense. Reading skips unknown keys and throws if items is null or absent. Writing
 * throws on a null BooksLicenses and always emits items.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BooksLicensesJsonAdapter(moshi: Moshi) : JsonAdapter<BooksLicenses>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")
    /**
     * Types.newParameterizedType builds the List<BookActiveLicense> type, so Moshi supplies a list
     * adapter that decodes each element with the BookActiveLicense adapter.
     */
    private val listOfBookActiveLicenseAdapter: JsonAdapter<List<BookActiveLicense>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, BookActiveLicense::class.java), emptySet(),
        "items")

    override fun toString(): String = "GeneratedJsonAdapter(BooksLicenses)"

    override fun fromJson(reader: JsonReader): BooksLicenses {
        reader.beginObject()
        var items: List<BookActiveLicense>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and gives an empty list. Only a JSON null is rejected
                // here.
                0 -> items = listOfBookActiveLicenseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                        "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This throws after endObject, so the object is fully consumed before a missing items key
        // is reported.
        return BooksLicenses(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BooksLicenses?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfBookActiveLicenseAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
