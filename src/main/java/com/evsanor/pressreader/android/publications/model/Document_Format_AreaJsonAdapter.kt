/*
 * Converts a Document.Format.Area, a rectangle of four Double values, to and from a JSON object in
 * which all four keys are mandatory. fromJson records each value as it appears and consumes the
 * whole object. Only then does it check for absent keys, so the error names the first missing
 * property in x, y, width, height order. toJson always writes all four numbers.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 *  GeneratedJsonAdapter(Document.Format.Area)
 * ```
 */
public class Document_Format_AreaJsonAdapter(moshi: Moshi) :
    JsonAdapter<Document.Format.Area>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height")

  /**
   * One Double adapter is shared by all four coordinates.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "x")

  /**
   * The capacity 42 is 21 characters of prefix, 20 for "Document.Format.Area" and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Document.Format.Area").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): Document.Format.Area {
    reader.beginObject()
    var x: Double? = null
    var y: Double? = null
    var width: Double? = null
    var height: Double? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a coordinate fails at once with a JsonDataException naming the field,
        // unlike an absent key, which is only caught after the loop.
        0 -> x = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        1 -> y = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        2 -> width = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        3 -> height = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
            "height", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Document.Format.Area(
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Document.Format.Area?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x")
    // Moshi's JsonWriter rejects NaN and infinite doubles unless it is lenient, so such a
    // coordinate makes serialization fail.
    doubleAdapter.toJson(writer, value_.x)
    writer.name("y")
    doubleAdapter.toJson(writer, value_.y)
    writer.name("width")
    doubleAdapter.toJson(writer, value_.width)
    writer.name("height")
    doubleAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
