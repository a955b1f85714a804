/*
 * Converts BookWithLicense to and from a JSON object with the keys book and license, handing each
 * value to the Moshi adapter for its own type. fromJson accepts keys in any order and skips
 * unknown ones. book must be present and non-null, while license may be null or missing. toJson
 * always writes both keys.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.catalog.books.drm.model.License
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookWithLicenseJsonAdapter(moshi: Moshi) : JsonAdapter<BookWithLicense>() {
    private val options: JsonReader.Options = JsonReader.Options.of("book", "license")
    private val bookAdapter: JsonAdapter<Book> = moshi.adapter(Book::class.java, emptySet(),
        "book")
    /**
     * It is requested by the plain License class but typed as nullable, so callers must expect a
     * null result for a license value.
     */
    private val nullableLicenseAdapter: JsonAdapter<License?> =
            moshi.adapter(License::class.java, emptySet(), "license")

    override fun toString(): String = "GeneratedJsonAdapter(BookWithLicense)"

    override fun fromJson(reader: JsonReader): BookWithLicense {
        reader.beginObject()
        var book: Book? = null
        var license: License? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> book = bookAdapter.fromJson(reader) ?: throw Util.unexpectedNull("book", "book",
                        reader)
                // The result is kept as it is, so a JSON null for license stores null here instead
                // of throwing as book does.
                1 -> license = nullableLicenseAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // license stays null when its key is absent, so an object with only book is valid, but an
        // object missing book throws here.
        return BookWithLicense(
            book = book ?: throw Util.missingProperty("book", "book", reader),
            license = license
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookWithLicense?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("book")
        bookAdapter.toJson(writer, value_.book)
        writer.name("license")
        // This is written even when the license is null, and what appears then is decided by
        // nullableLicenseAdapter.
        nullableLicenseAdapter.toJson(writer, value_.license)
        writer.endObject()
    }
}
