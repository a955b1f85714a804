/*
 * Converts BookRenewLicenseMessage to and from a JSON object whose keys resourceID,
 * resourceDefaultValue and resourceArg map to id, defaultValue and args. fromJson collects values
 * in any key order and skips unknown keys. It requires resourceDefaultValue to be present and
 * non-null, while the other two may be absent or null. toJson always writes all three keys in the
 * same order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookRenewLicenseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookRenewLicenseMessage>() {

    /**
     * Indices 0, 1 and 2 returned by selectName refer to this order, which the when branches in
     * fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resourceID",
            "resourceDefaultValue", "resourceArg")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "defaultValue")

    /**
     * The parameterized type makes Moshi resolve an adapter for Map with String keys and String
     * values, not a raw Map.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?>
            = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "args")

    override fun toString(): String {
        // A capacity of 45 equals 21 prefix characters, 23 for the class name and 1 for the
        // parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(")
            append("BookRenewLicenseMessage")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): BookRenewLicenseMessage {
        var id: String? = null
        var defaultValue: String? = null
        var args: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                // For {"resourceDefaultValue": null}, this throws unexpectedNull and reports both
                // the Kotlin name and the JSON key. For {} the check after endObject throws
                // missingProperty instead.
                1 -> defaultValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultValue",
                        "resourceDefaultValue", reader)
                2 -> args = nullableMapOfStringStringAdapter.fromJson(reader)
                -1 -> {
                    // The name and the value are both skipped because selectName does not consume
                    // a name it fails to match.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BookRenewLicenseMessage(
                id = id,
                defaultValue = defaultValue ?: throw Util.missingProperty("defaultValue",
                        "resourceDefaultValue", reader),
                args = args
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookRenewLicenseMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resourceID")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("resourceDefaultValue")
        stringAdapter.toJson(writer, value_.defaultValue)
        writer.name("resourceArg")
        nullableMapOfStringStringAdapter.toJson(writer, value_.args)
        writer.endObject()
    }
}
