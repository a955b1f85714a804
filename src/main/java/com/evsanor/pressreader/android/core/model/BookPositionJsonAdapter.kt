/*
 * Converts BookPosition to and from JSON with Moshi. Field names are matched against a prebuilt
 * options list, and values go through String and Int adapters taken once from the Moshi instance.
 * Reading stores each field in a nullable local and builds the object only after the whole JSON
 * object has been consumed. Writing always emits all six fields in a fixed order.
 */
package com.evsanor.pressreader.android.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class `BookPositionJsonAdapter`(
  moshi: Moshi
) : JsonAdapter<BookPosition>() {
  /**
   * The option indices follow this order, so selectName results 0 to 5 map to the when branches
   * below, and reordering one means changing the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("href", "partialCfi", "position",
      "relativePosition", "type", "deviceName")


  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "href")


  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "position")


  /**
   * A capacity of 34 exactly fits the text GeneratedJsonAdapter(BookPosition).
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BookPosition").append(')') }

  override fun fromJson(reader: JsonReader): BookPosition {
    reader.beginObject()
    var href: String? = null
    var partialCfi: String? = null
    var position: Int? = null
    var relativePosition: Int? = null
    var type: String? = null
    var deviceName: String? = null
    while (reader.hasNext()) {
      // A repeated key overwrites its earlier value, and an explicit JSON null throws at once
      // instead of counting as absent.
      when (reader.selectName(options)) {
        0 -> href = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href", "href",
            reader)
        1 -> partialCfi = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partialCfi",
            "partialCfi", reader)
        2 -> position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        3 -> relativePosition = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("relativePosition", "relativePosition", reader)
        4 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        5 -> deviceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName",
            "deviceName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each absent field throws here, checked in this order. For example, input holding only href
    // and type fails on partialCfi, the first missing field checked.
    return BookPosition(
        href = href ?: throw Util.missingProperty("href", "href", reader),
        partialCfi = partialCfi ?: throw Util.missingProperty("partialCfi", "partialCfi", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
        relativePosition = relativePosition ?: throw
            Util.missingProperty("relativePosition", "relativePosition", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        deviceName = deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BookPosition?) {
    // This adapter never writes a JSON null for a whole position, so nullable values have to go
    // through a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("href")
    stringAdapter.toJson(writer, value_.href)
    writer.name("partialCfi")
    stringAdapter.toJson(writer, value_.partialCfi)
    writer.name("position")
    intAdapter.toJson(writer, value_.position)
    writer.name("relativePosition")
    intAdapter.toJson(writer, value_.relativePosition)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("deviceName")
    stringAdapter.toJson(writer, value_.deviceName)
    writer.endObject()
  }
}
