/*
 * Converts BookSeries to and from a JSON object with the keys id, title, subtitle and number.
 * fromJson records in a bit mask which optional keys appeared. If all three appeared it calls the
 * primary constructor. Otherwise it calls the Kotlin synthetic constructor, which takes the mask
 * and applies the declared defaults to the missing properties. That constructor is found by
 * reflection once and cached in a volatile field. toJson writes all four keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BookSeriesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookSeries>() {

    /**
     * selectName returns indices 0 to 3 in this order. A single nullable string adapter serves
     * title, subtitle and number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle", "number")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * The constructor is cached after the first reflective lookup. Two threads may both do the
     * lookup, and each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<BookSeries>? = null

    override fun toString(): String {
        // A capacity of 32 is 21 prefix characters plus 10 for the class name plus 1 for the
        // parenthesis.
        return buildString(32) {
            append("GeneratedJsonAdapter(")
            append("BookSeries")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): BookSeries {
        var id: Int? = null
        var title: String? = null
        var subtitle: String? = null
        var number: String? = null
        // A cleared bit marks an optional property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id has no default, so a JSON null fails at once and its mask bit 0 is never
                // cleared.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // This clears bit 1 for title; subtitle and number clear bits 2 and 3 in the
                    // same way.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    number = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with bits 1 to 3 cleared and bit 0 still set. For example, JSON with
        // only id and title leaves mask0 at 0xfffffffd, so the else branch runs with that mask,
        // and subtitle and number get their defaults.
        if (mask0 == 0xfffffff1.toInt()) {
            // All optional properties were present, so the primary constructor is used
            return BookSeries(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    title = title,
                    subtitle = subtitle,
                    number = number
            )
        } else {
            // Some properties were absent; the synthetic defaults constructor fills them in
            val localConstructor: Constructor<BookSeries> = this.constructorRef
                    ?: BookSeries::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Arguments follow the synthetic signature: the four properties, the mask, then null
            // for the marker parameter. A missing id still throws missingProperty before
            // newInstance is called.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    title,
                    subtitle,
                    number,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BookSeries?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written even when the optional values are null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("number")
        nullableStringAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
