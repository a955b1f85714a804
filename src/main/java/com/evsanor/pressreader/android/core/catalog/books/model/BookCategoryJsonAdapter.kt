/*
 * Reads and writes BookCategory as a JSON object with the keys id, name, slug, count and parent,
 * using Moshi. fromJson reads each known key into a local variable and clears one mask bit for
 * each key it sees. It then builds the object with the plain constructor, or, if any keys were
 * missing, with the defaults constructor that is looked up by reflection and cached in
 * constructorRef. toJson writes the same five keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class BookCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookCategory>() {
    /**
     * The order of these keys fixes the index that selectName returns: id is 0 and parent is 4,
     * which match the when branches and the mask bits 0x1 through 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug", "count",
            "parent")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * This asks Moshi for a BookCategory adapter, so a nested parent object is parsed recursively,
     * one level for each parent.
     */
    private val nullableBookCategoryAdapter: JsonAdapter<BookCategory?> =
            moshi.adapter(BookCategory::class.java, emptySet(), "parent")

    /**
     * Holds the reflective constructor after its first lookup, and is volatile so other threads
     * see the stored reference; two threads that race here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BookCategory>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("BookCategory").append(')') }

    override fun fromJson(reader: JsonReader): BookCategory {
        var id: Int? = null
        var name: String? = null
        var slug: String? = null
        var count: Int? = null
        var parent: BookCategory? = null
        // Starts with every bit set, and each key found in the JSON clears its bit, even when its
        // value is null. Bits that stay set mark the parameters that take their declared defaults.
        var `mask$0`: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x1.inv())
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x2.inv())
                }
                2 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x4.inv())
                }
                3 -> {
                    count = nullableIntAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x8.inv())
                }
                4 -> {
                    parent = nullableBookCategoryAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and (0x10.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if all five keys are present, bits 0x1 through 0x10 are cleared from -1, giving
        // 0xffffffe0, so the plain constructor runs. With only id and name the mask is 0xfffffffc,
        // so slug, count and parent get their defaults.
        return if (`mask$0` == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            BookCategory(id, name, slug, count, parent)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<BookCategory> = this.constructorRef ?:
                    BookCategory::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    BookCategory::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The mask and the null marker fill the extra parameters of the defaults constructor.
            // A duplicate key only overwrites its local variable, because its bit is already
            // cleared.
            localConstructor.newInstance(id, name, slug,
                    count,
                    parent,
                    `mask$0`,
                    null)
        }
    }

    /**
     * Rejects a null category. Every key is written in the same order, including fields whose
     * value is null.
     */
    override fun toJson(writer: JsonWriter, value_: BookCategory?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("parent")
        nullableBookCategoryAdapter.toJson(writer, value_.parent)
        writer.endObject()
    }
}
