/*
 * Converts BookReadingPosition to and from a JSON object with the keys bookId, position and
 * timestamp, using Moshi. The three delegate adapters are built once from the Moshi instance and
 * reused. fromJson collects each field into a nullable local and builds the object only after the
 * whole JSON object has been read. toJson writes the three keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GENERATED CODE - DO NOT MODIFY BY HAND
 */
class BookReadingPositionJsonAdapter(moshi: Moshi) : JsonAdapter<BookReadingPosition>() {
    /**
     * Key order matters here: selectName returns an index into this list, so branches 0, 1 and 2
     * in fromJson must stay in step with bookId, position and timestamp.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookId",
            "position",
            "timestamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "bookId")

    private val bookPositionAdapter: JsonAdapter<BookPosition> = moshi.adapter(BookPosition::class.java,
            emptySet(), "position")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "timestamp")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BookReadingPosition").append(')')
    }

    override fun fromJson(reader: JsonReader): BookReadingPosition {
        var bookId: Int? = null
        var position: BookPosition? = null
        var timestamp: String? = null
        reader.beginObject()
        // If a key appears twice, the later value wins, because each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with unexpectedNull. An absent key is a
                // different case and is only caught after endObject.
                0 -> {
                    // .bookId
                    bookId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId",
                            "bookId", reader)
                }
                1 -> {
                    // .position
                    position = bookPositionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("position", "position", reader)
                }
                2 -> {
                    // .timestamp
                    timestamp = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("timestamp", "timestamp", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key, so
                    // extra keys are ignored instead of failing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local that is still null means its key never appeared. For example,
        // {"bookId":3,"position":{...}} with no timestamp throws missingProperty for timestamp.
        return BookReadingPosition(
                bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                position = position ?: throw Util.missingProperty("position", "position", reader),
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BookReadingPosition?) {
        // Null is rejected here, so callers that must write null need the nullSafe() wrapper named
        // in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookId")
        intAdapter.toJson(writer, value.bookId)
        writer.name("position")
        bookPositionAdapter.toJson(writer, value.position)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}
