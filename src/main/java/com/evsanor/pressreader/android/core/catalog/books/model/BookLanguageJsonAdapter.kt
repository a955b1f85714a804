/*
 * Converts BookLanguage to and from JSON and requires all five keys. fromJson reads members in any
 * order into nullable locals. It fails at once on a JSON null and, after the object closes, on a
 * missing key, and otherwise calls the constructor directly without a mask. toJson writes the five
 * keys in options order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<BookLanguage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("code",
        "alpha2",
        "name",
        "nativeName",
        "booksCount")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Looked up for the primitive int type, unlike the boxed Integer adapter that BookJsonAdapter
     * uses for its counts.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "booksCount")

    /**
     * 34 is 21 characters for the prefix, 12 for "BookLanguage" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("BookLanguage").append(')')
    }

    override fun fromJson(reader: JsonReader): BookLanguage {
        reader.beginObject()

        var code: String? = null
        var alpha2: String? = null
        var name: String? = null
        var nativeName: String? = null
        // A local left null means its key never appeared, because a JSON null is rejected by the
        // branches below before it can be stored.
        var booksCount: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Util.unexpectedNull throws a JsonDataException naming the key and the
                    // reader's path, so a key that is present but null fails while reading.
                    code = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("code", "code", reader)
                }
                1 -> {
                    alpha2 = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("alpha2", "alpha2", reader)
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    nativeName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("nativeName", "nativeName", reader)
                }
                4 -> {
                    booksCount = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("booksCount", "booksCount", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are checked in constructor order, so when several keys are missing the
        // error names the first of them, for example code before alpha2.
        return BookLanguage(code ?: throw Util.missingProperty("code", "code", reader),
            alpha2 ?: throw Util.missingProperty("alpha2", "alpha2", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            nativeName ?: throw Util.missingProperty("nativeName", "nativeName", reader),
            booksCount ?: throw Util.missingProperty("booksCount", "booksCount", reader))
    }

    /**
     * A null BookLanguage throws instead of writing JSON null; callers that need null support must
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BookLanguage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("alpha2")
        stringAdapter.toJson(writer, value_.alpha2)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("nativeName")
        stringAdapter.toJson(writer, value_.nativeName)
        writer.name("booksCount")
        intAdapter.toJson(writer, value_.booksCount)
        writer.endObject()
    }
}
