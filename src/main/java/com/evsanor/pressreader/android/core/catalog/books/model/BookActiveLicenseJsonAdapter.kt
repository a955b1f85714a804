/*
 * Converts BookActiveLicense to and from a JSON object whose six keys are all required and may not
 * be null. One string adapter serves the four string values, and two more adapters handle product
 * and sponsor. Reading fails at once on an explicit null and, after the object closes, reports the
 * first missing key in declaration order. Writing emits every key in that same order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookActiveLicenseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookActiveLicense>() {
    /**
     * The position of each name is the index that selectName returns, and the when branches below
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookId", "product", "startDate",
        "expiryDate", "sponsor", "orderId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "bookId")

    private val bookProductAdapter: JsonAdapter<BookProduct> =
        moshi.adapter(BookProduct::class.java, emptySet(), "product")

    private val bookSponsorAdapter: JsonAdapter<BookSponsor> =
        moshi.adapter(BookSponsor::class.java, emptySet(), "sponsor")

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("BookActiveLicense").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): BookActiveLicense {
        reader.beginObject()
        var bookId: String? = null
        var product: BookProduct? = null
        var startDate: String? = null
        var expiryDate: String? = null
        var sponsor: BookSponsor? = null
        var orderId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values; a key seen twice keeps its last
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bookId = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws right away, naming both the property and the
                    // JSON key, instead of waiting for the missing-key checks.
                    if (bookId == null) {
                        throw Util.unexpectedNull("bookId", "bookId", reader)
                    }
                }
                1 -> {
                    product = bookProductAdapter.fromJson(reader)
                    if (product == null) {
                        throw Util.unexpectedNull("product", "product", reader)
                    }
                }
                2 -> {
                    startDate = stringAdapter.fromJson(reader)
                    if (startDate == null) {
                        throw Util.unexpectedNull("startDate", "startDate", reader)
                    }
                }
                3 -> {
                    expiryDate = stringAdapter.fromJson(reader)
                    if (expiryDate == null) {
                        throw Util.unexpectedNull("expiryDate", "expiryDate", reader)
                    }
                }
                4 -> {
                    sponsor = bookSponsorAdapter.fromJson(reader)
                    if (sponsor == null) {
                        throw Util.unexpectedNull("sponsor", "sponsor", reader)
                    }
                }
                5 -> {
                    orderId = stringAdapter.fromJson(reader)
                    if (orderId == null) {
                        throw Util.unexpectedNull("orderId", "orderId", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This runs only after the whole object is consumed. If both bookId and orderId are
        // absent, only bookId is reported, because the chain stops at the first null.
        if (bookId == null) {
            throw Util.missingProperty("bookId", "bookId", reader)
        } else if (product == null) {
            throw Util.missingProperty("product", "product", reader)
        } else if (startDate == null) {
            throw Util.missingProperty("startDate", "startDate", reader)
        } else if (expiryDate == null) {
            throw Util.missingProperty("expiryDate", "expiryDate", reader)
        } else if (sponsor == null) {
            throw Util.missingProperty("sponsor", "sponsor", reader)
        } else if (orderId == null) {
            throw Util.missingProperty("orderId", "orderId", reader)
        } else {
            // Each local is smart-cast to non-null here, since every earlier branch threw on null.
            return BookActiveLicense(bookId, product, startDate, expiryDate, sponsor, orderId)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BookActiveLicense?) {
        // Null input is rejected; wrap this adapter with nullSafe to write nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in constructor order, whatever order the input was read in.
        writer.beginObject()
        writer.name("bookId")
        stringAdapter.toJson(writer, value_.bookId)
        writer.name("product")
        bookProductAdapter.toJson(writer, value_.product)
        writer.name("startDate")
        stringAdapter.toJson(writer, value_.startDate)
        writer.name("expiryDate")
        stringAdapter.toJson(writer, value_.expiryDate)
        writer.name("sponsor")
        bookSponsorAdapter.toJson(writer, value_.sponsor)
        writer.name("orderId")
        stringAdapter.toJson(writer, value_.orderId)
        writer.endObject()
    }
}
