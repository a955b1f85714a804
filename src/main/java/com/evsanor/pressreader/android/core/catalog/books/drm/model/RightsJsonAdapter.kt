/*
 * Reads and writes Rights as a JSON object with four optional keys: print and copy as integers,
 * start and end as dates. Parsing starts every field at null and fills it only when its key
 * appears, so absent keys stay null and unknown keys are skipped. Writing always emits all four
 * names in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class RightsJsonAdapter(moshi: Moshi) : JsonAdapter<Rights>() {
    /**
     * The positions here are the indices that selectName returns, so the when branches in fromJson
     * must keep this order.
     */
    private val options = JsonReader.Options.of("print", "copy", "start", "end")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "print")
    /**
     * Dates go through whatever Date adapter the Moshi instance resolves, since none is defined
     * here.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "start")

    override fun fromJson(reader: JsonReader): Rights {
        var print: Int? = null
        var copy: Int? = null
        var start: Date? = null
        var end: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> print = nullableIntAdapter.fromJson(reader)
                1 -> copy = nullableIntAdapter.fromJson(reader)
                2 -> start = nullableDateAdapter.fromJson(reader)
                // If a key is repeated, the later value overwrites the earlier one.
                3 -> end = nullableDateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Rights(
            print = print,
            copy = copy,
            start = start,
            end = end
        )
    }

    override fun toJson(writer: JsonWriter, value_: Rights?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("print")
        nullableIntAdapter.toJson(writer, value_.print)
        writer.name("copy")
        nullableIntAdapter.toJson(writer, value_.copy)
        writer.name("start")
        nullableDateAdapter.toJson(writer, value_.start)
        writer.name("end")
        nullableDateAdapter.toJson(writer, value_.end)
        writer.endObject()
    }

    /**
     * The capacity of 28 is the exact length of the result: 21 for the prefix, 6 for Rights and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(28)
        .append("GeneratedJsonAdapter(")
        .append("Rights")
        .append(')')
        .toString()
}
