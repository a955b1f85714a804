/*
 * Converts BookSearchAggregatesResponse to and from a JSON object with optional "category" and
 * "language" lists, using Moshi. fromJson matches each key against a fixed options table and
 * passes its value to a list adapter taken from Moshi. It records in a bit mask which keys
 * appeared. When both appeared it calls the primary constructor; otherwise it calls the Kotlin
 * defaults constructor through reflection. toJson writes both keys in the same order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookSearchAggregatesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookSearchAggregatesResponse>() {
    /**
     * Index order matters: selectName returns 0 for "category" and 1 for "language", and the when
     * branches in fromJson rely on that.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category", "language")

    private val nullableListOfBookSearchAggregatesCategoryResponseAdapter:
        JsonAdapter<List<BookSearchAggregatesCategoryResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookSearchAggregatesCategoryResponse::class.java), emptySet(), "category")

    private val nullableListOfBookSearchAggregatesLanguageResponseAdapter:
        JsonAdapter<List<BookSearchAggregatesLanguageResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookSearchAggregatesLanguageResponse::class.java), emptySet(), "language")

    /**
     * Holds the defaults constructor after its first reflective lookup; the volatile write lets
     * other threads reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<BookSearchAggregatesResponse>? =
        null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("BookSearchAggregatesResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BookSearchAggregatesResponse {
        var category: List<BookSearchAggregatesCategoryResponse>? = null
        var language: List<BookSearchAggregatesLanguageResponse>? = null
        // Starts with every bit set, and each key seen clears its own bit. A bit still set means
        // that parameter should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null still counts as present: the bit is cleared and null is passed
                    // in place of the default.
                    category = nullableListOfBookSearchAggregatesCategoryResponseAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    language = nullableListOfBookSearchAggregatesLanguageResponseAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys appeared. With only "category", mask0
        // is -2 and language takes its default.
        if (mask0 == -4) {
            return BookSearchAggregatesResponse(
                category = category,
                language = language
            )
        } else {
            val localConstructor: Constructor<BookSearchAggregatesResponse> =
                constructorRef ?: BookSearchAggregatesResponse::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(category,
                    language,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BookSearchAggregatesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        nullableListOfBookSearchAggregatesCategoryResponseAdapter.toJson(writer, value_.category)
        writer.name("language")
        nullableListOfBookSearchAggregatesLanguageResponseAdapter.toJson(writer, value_.language)
        writer.endObject()
    }
}
