/*
 * Reads and writes PagedResultMetadata as a JSON object with the keys total and aggregates,
 * handing each value to an adapter obtained from Moshi. fromJson records in a bit mask which keys
 * appeared. When both appeared it calls the constructor directly. Otherwise it calls the Kotlin
 * default-argument constructor through reflection, so that missing properties take their declared
 * defaults, and it looks that constructor up once and caches it in a volatile field.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.evsanor.pressreader.android.core.catalog.books.model.search.BookSearchAggregatesResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PagedResultMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<PagedResultMetadata>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total", "aggregates")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "total")
    private val nullableBookSearchAggregatesResponseAdapter:
            JsonAdapter<BookSearchAggregatesResponse?> =
            moshi.adapter(BookSearchAggregatesResponse::class.java, emptySet(), "aggregates")

    @Volatile
    private var constructorRef: Constructor<PagedResultMetadata>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PagedResultMetadata").append(')')
    }

    override fun fromJson(reader: JsonReader): PagedResultMetadata {
        var result0: Int? = null
        var result1: BookSearchAggregatesResponse? = null
        // All bits start set; bit 0 is cleared when total is read and bit 1 when aggregates is
        // read, even if the value read is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = nullableBookSearchAggregatesResponseAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits are cleared, so both keys were present; for example
        // {"total":5} leaves the mask at -2 and takes the reflective path instead.
        return if (mask0 == 0xfffffffc.toInt()) {
            @Suppress("UNCHECKED_CAST")
            PagedResultMetadata(
                    total = result0,
                    aggregates = result1
            )
        } else {
            // Concurrent first calls may each look the constructor up, but every call finds the
            // same one, so the later write only replaces an equal value.
            val localConstructor: Constructor<PagedResultMetadata> = this.constructorRef ?:
                PagedResultMetadata::class.java.getDeclaredConstructor(
                    java.lang.Integer::class.java,
                    BookSearchAggregatesResponse::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the default-argument constructor which parameters to replace with
            // their defaults, and the trailing null fills the marker parameter.
            localConstructor.newInstance(
                result0,
                result1,
                mask0,
                null
            )
        }
    }

    /**
     * Both keys are always written, even when their values are null; only a null object itself is
     * rejected.
     */
    override fun toJson(writer: JsonWriter, value_: PagedResultMetadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("aggregates")
        nullableBookSearchAggregatesResponseAdapter.toJson(writer, value_.aggregates)
        writer.endObject()
    }
}
