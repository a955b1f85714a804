/*
 * Converts BookContent to and from a JSON object with the keys contentId, contentType and size.
 * fromJson reads each known key into a local variable and clears a mask bit for it, and skips
 * unknown keys. If all three keys appeared, it calls the constructor directly; otherwise it uses
 * the defaults constructor, which is found once by reflection and kept in constructorRef. toJson
 * writes all three keys back in the same order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class BookContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookContent>() {
    /**
     * selectName returns the index of a key in this list, so contentId, contentType and size map
     * to branches 0, 1 and 2 and to mask bits 0x1, 0x2 and 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "contentType",
            "size")

    /**
     * contentType reuses this adapter; the "contentId" argument is only the field name passed to
     * Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "contentId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "size")

    @Volatile
    private var constructorRef: Constructor<BookContent>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("BookContent").append(')') }

    override fun fromJson(reader: JsonReader): BookContent {
        var contentId: String? = null
        var contentType: String? = null
        var size: Long? = null
        // -1 sets every bit, and reading a key clears its bit, so any bit left set marks a
        // parameter that keeps its default of null.
        var `mask$0`: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x1.inv())
                }
                1 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x2.inv())
                }
                2 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"size": 5} clears only 0x4, giving 0xfffffffb instead of 0xfffffff8. The
        // defaults constructor then builds the object with contentId and contentType left null.
        return if (`mask$0` == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            BookContent(contentId, contentType, size)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<BookContent> = this.constructorRef ?:
                    BookContent::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Long::class.javaObjectType, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            localConstructor.newInstance(contentId, contentType, size, `mask$0`, null)
        }
    }

    /**
     * Writes all three keys even when a value is null. A null BookContent throws, so callers that
     * need nulls must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: BookContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
}
