/*
 * Converts BookAccessStatus to and from a JSON object with five optional keys, using one Moshi
 * adapter per value type, fetched at construction. Reading records in a bit mask which keys
 * appeared. It then calls the plain constructor when all of them did, or otherwise a reflectively
 * found defaults constructor that receives the mask and is cached in a volatile field. Writing
 * emits all five names in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookAccessStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookAccessStatus>() {
    /**
     * The position of each name is the index that selectName returns, so reordering these strings
     * must be matched in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("available", "startDate",
        "expiryDate", "bookProduct", "bookSponsor")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "available")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "startDate")

    private val nullableBookProductAdapter: JsonAdapter<BookProduct?> =
        moshi.adapter(BookProduct::class.java, emptySet(), "bookProduct")

    private val nullableBookSponsorAdapter: JsonAdapter<BookSponsor?> =
        moshi.adapter(BookSponsor::class.java, emptySet(), "bookSponsor")

    /**
     * Set on first use of the defaults path; concurrent first readers may each look it up, and
     * each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<BookAccessStatus>? = null

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("BookAccessStatus").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): BookAccessStatus {
        var result: BookAccessStatus
        reader.beginObject()
        // Starts with all bits set, and each key found clears its own bit, from bit 0 for
        // available to bit 4 for bookSponsor. A key whose value is JSON null still clears its bit,
        // so an explicit null overrides a default.
        var mask0 = -1
        var available: Boolean? = null
        var startDate: String? = null
        var expiryDate: String? = null
        var bookProduct: BookProduct? = null
        var bookSponsor: BookSponsor? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    available = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    startDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    expiryDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    bookProduct = nullableBookProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bookSponsor = nullableBookSponsorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // This holds only when the low five bits are all clear, meaning every key appeared. For
        // example, JSON with just available and bookSponsor gives -1 and ~1 and ~0x10 =
        // 0xffffffee, so the reflective branch runs.
        if (mask0 == 0xffffffe0.toInt()) {
            result = BookAccessStatus(
                available = available,
                startDate = startDate,
                expiryDate = expiryDate,
                bookProduct = bookProduct,
                bookSponsor = bookSponsor
            )
        } else {
            // Kotlin's defaults constructor takes the five values, then an int whose set bits mark
            // the parameters to default, then a marker that is passed as null.
            val localConstructor: Constructor<BookAccessStatus> = constructorRef ?:
                BookAccessStatus::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                        String::class.java, String::class.java, BookProduct::class.java,
                        BookSponsor::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            result = localConstructor.newInstance(
                available,
                startDate,
                expiryDate,
                bookProduct,
                bookSponsor,
                mask0,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: BookAccessStatus?) {
        // Null input is rejected; callers that need null handling wrap this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("available")
        nullableBooleanAdapter.toJson(writer, value_.available)
        writer.name("startDate")
        nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("expiryDate")
        nullableStringAdapter.toJson(writer, value_.expiryDate)
        writer.name("bookProduct")
        nullableBookProductAdapter.toJson(writer, value_.bookProduct)
        writer.name("bookSponsor")
        nullableBookSponsorAdapter.toJson(writer, value_.bookSponsor)
        writer.endObject()
    }
}
