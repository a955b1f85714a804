/*
 * Reads and writes Document.Thumbnail as a JSON object with the keys width, height and imageId.
 * Each value goes through one of two nullable adapters taken from the Moshi instance at
 * construction, so a missing key or a JSON null leaves that property null instead of failing.
 * Unknown keys are skipped on read, and on write the three names go out in a fixed order with null
 * values passed to the writer unchanged.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class Document_ThumbnailJsonAdapter(moshi: Moshi) :
  JsonAdapter<Document.Thumbnail>() {

  /**
   * The indexes 0, 1 and 2 here must match the branches in fromJson; selectName returns -1 for any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "imageId")

  /**
   * One adapter serves both width and height, and the boxed Integer type lets a JSON null decode
   * to null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "width")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageId")

  override fun toString(): String {
    return buildString(40) {
      append("GeneratedJsonAdapter(").append("Document.Thumbnail").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Document.Thumbnail {
    var width: Int? = null
    var height: Int? = null
    var imageId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> width = nullableIntAdapter.fromJson(reader)
        1 -> height = nullableIntAdapter.fromJson(reader)
        2 -> imageId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Document.Thumbnail(
        width = width,
        height = height,
        imageId = imageId
    )
  }

  override fun toJson(writer: JsonWriter, value_: Document.Thumbnail?) {
    // A null Thumbnail is rejected here; wrapping this adapter with nullSafe() writes JSON null
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("imageId")
    nullableStringAdapter.toJson(writer, value_.imageId)
    writer.endObject()
  }
}
