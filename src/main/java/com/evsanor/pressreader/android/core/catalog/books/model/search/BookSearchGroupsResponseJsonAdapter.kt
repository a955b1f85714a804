/*
 * Moshi adapter for BookSearchGroupsResponse, whose three properties are all nullable and default
 * to null. fromJson reads "id", "items" and "continuationToken" through nullable adapters and
 * tracks in a bit mask which keys appeared. It then builds the object with either the primary
 * constructor or the Kotlin defaults constructor, which is found by reflection and cached. toJson
 * writes all three keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.evsanor.pressreader.android.core.catalog.books.model.Book
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookSearchGroupsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookSearchGroupsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "items", "continuationToken")

    /**
     * Uses the boxed Integer type so that a JSON null can be read into the nullable id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableListOfBookAdapter: JsonAdapter<List<Book>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Book::class.java), emptySet(), "items")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "continuationToken")

    /**
     * Caches the defaults constructor after the first lookup; the volatile write makes it visible
     * to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<BookSearchGroupsResponse>? =
        null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("BookSearchGroupsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BookSearchGroupsResponse {
        var id: Int? = null
        var items: List<Book>? = null
        var continuationToken: String? = null
        // Bit 0 tracks "id", bit 1 "items" and bit 2 "continuationToken". A bit still set when
        // reading ends tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    items = nullableListOfBookAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    continuationToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the three low bits cleared, meaning every key appeared, even if only as
        // JSON null. With only "items", mask0 is -3, so id and continuationToken take their null
        // defaults.
        if (mask0 == -8) {
            return BookSearchGroupsResponse(
                id = id,
                items = items,
                continuationToken = continuationToken
            )
        } else {
            val localConstructor: Constructor<BookSearchGroupsResponse> =
                constructorRef ?: BookSearchGroupsResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the constructor-marker parameter that the defaults
            // constructor requires.
            return localConstructor.newInstance(id,
                    items,
                    continuationToken,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BookSearchGroupsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("items")
        nullableListOfBookAdapter.toJson(writer, value_.items)
        writer.name("continuationToken")
        nullableStringAdapter.toJson(writer, value_.continuationToken)
        writer.endObject()
    }
}
