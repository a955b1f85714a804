/*
 * Reads and writes BookRenewLicense as a JSON object with the keys status, message and license,
 * passing each value to an adapter taken from Moshi in the constructor. fromJson keeps the values
 * in locals while it scans keys in any order and skips keys it does not know. It builds the object
 * only after the closing brace, and status must be present and non-null. toJson writes all three
 * keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookRenewLicenseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookRenewLicense>() {

    /**
     * selectName returns the index of a matched name in this table, so the order status, message,
     * license must match branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
            "message", "license")

    private val bookRenewLicenseStatusAdapter: JsonAdapter<BookRenewLicenseStatus>
            = moshi.adapter(BookRenewLicenseStatus::class.java, emptySet(), "status")

    private val nullableBookRenewLicenseMessageAdapter:
            JsonAdapter<BookRenewLicenseMessage?> = moshi.adapter(BookRenewLicenseMessage::class.java,
            emptySet(), "message")

    private val nullableBookActiveLicenseAdapter: JsonAdapter<BookActiveLicense?>
            = moshi.adapter(BookActiveLicense::class.java, emptySet(), "license")

    override fun toString(): String {
        // A capacity of 38 is the exact length of the result: 21 characters for the prefix, 16 for
        // the class name and 1 for the closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("BookRenewLicense")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): BookRenewLicense {
        var status: BookRenewLicenseStatus? = null
        var message: BookRenewLicenseMessage? = null
        var license: BookActiveLicense? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier local, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> status = bookRenewLicenseStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                1 -> message = nullableBookRenewLicenseMessageAdapter.fromJson(reader)
                2 -> license = nullableBookActiveLicenseAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is not consumed by selectName, so both the name and its
                    // value are skipped; unknown fields are tolerated rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing message or license stays null. An explicit null status has already failed with
        // unexpectedNull, and a missing status fails here with missingProperty.
        return BookRenewLicense(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                message = message,
                license = license
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookRenewLicense?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        bookRenewLicenseStatusAdapter.toJson(writer, value_.status)
        writer.name("message")
        nullableBookRenewLicenseMessageAdapter.toJson(writer, value_.message)
        writer.name("license")
        nullableBookActiveLicenseAdapter.toJson(writer, value_.license)
        writer.endObject()
    }
}
