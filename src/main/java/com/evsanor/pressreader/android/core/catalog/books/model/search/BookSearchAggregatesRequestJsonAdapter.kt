/*
 * Converts BookSearchAggregatesRequest to and from JSON with the optional keys language and
 * category, each handled by an adapter from the Moshi instance. Reading records in a bit mask
 * which keys appeared. When both appeared, the object is built directly. Otherwise a constructor
 * that applies the declared defaults for the missing ones is found by reflection and cached in
 * constructorRef. Writing always emits both keys.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookSearchAggregatesRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookSearchAggregatesRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("language", "category")

    private val nullableBookSearchAggregatesLanguageAdapter: JsonAdapter<BookSearchAggregatesLanguage?> =
        moshi.adapter(
            BookSearchAggregatesLanguage::class.java, emptySet(), "language"
        )

    private val nullableBookSearchAggregatesCategoryAdapter: JsonAdapter<BookSearchAggregatesCategory?> =
        moshi.adapter(
            BookSearchAggregatesCategory::class.java, emptySet(), "category"
        )

    @Volatile
    private var constructorRef: Constructor<BookSearchAggregatesRequest>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("BookSearchAggregatesRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): BookSearchAggregatesRequest {
        var language: BookSearchAggregatesLanguage? = null
        var category: BookSearchAggregatesCategory? = null
        // Starts with every bit set; bit 0 is cleared for language and bit 1 for category, so a
        // bit still set later means that property takes its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    language = nullableBookSearchAggregatesLanguageAdapter.fromJson(reader)
                    // A key given as JSON null still clears its bit, which here yields the same
                    // null as the default would.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    category = nullableBookSearchAggregatesCategoryAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both properties present: no defaults needed
        if (mask == 0xfffffffc.toInt()) {
            return BookSearchAggregatesRequest(language, category)
        }

        // Looked up once by reflection with the extra int mask and marker parameters, then kept in
        // the volatile field so later calls reuse it.
        val localConstructor: Constructor<BookSearchAggregatesRequest> =
            constructorRef ?: BookSearchAggregatesRequest::class.java.getDeclaredConstructor(
                BookSearchAggregatesLanguage::class.java,
                BookSearchAggregatesCategory::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { constructorRef = it }

        // With mask 0xfffffffd, the set bit 0 makes language take its default of null while
        // category keeps the parsed value; the trailing null fills the marker slot.
        @Suppress("UNCHECKED_CAST")
        return localConstructor.newInstance(
            language, category, mask, null
        ) as BookSearchAggregatesRequest
    }

    override fun toJson(writer: JsonWriter, value: BookSearchAggregatesRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        nullableBookSearchAggregatesLanguageAdapter.toJson(writer, value.language)

        writer.name("category")
        nullableBookSearchAggregatesCategoryAdapter.toJson(writer, value.category)

        writer.endObject()
    }
}
