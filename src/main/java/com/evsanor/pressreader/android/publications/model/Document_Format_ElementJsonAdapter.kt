/*
 * Reads and writes a Document.Format.Element as a JSON object with a url string, a type string and
 * a list of areas, and all three are required. Each Area in the array is decoded by the list
 * adapter Moshi builds for List<Area>, so one bad area fails the whole element. After the object
 * is closed, any property still unset raises a missing-property error, checked in url, type, areas
 * order.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 *  GeneratedJsonAdapter(Document.Format.Element)
 * ```
 */
public class Document_Format_ElementJsonAdapter(moshi: Moshi) : JsonAdapter<Document.Format.Element>() {
  /**
   * These indices are what selectName returns, and they match the 0, 1 and 2 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "type", "areas")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val listOfAreaAdapter: JsonAdapter<List<Document.Format.Area>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Document.Format.Area::class.java),
      emptySet(), "areas")

  /**
   * The capacity 45 is 21 characters of prefix, 23 for "Document.Format.Element" and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Document.Format.Element").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): Document.Format.Element {
    reader.beginObject()
    var url: String? = null
    var type: String? = null
    var areas: List<Document.Format.Area>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // An empty array is accepted and yields an empty list; only null or absence is rejected.
        2 -> areas = listOfAreaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("areas",
            "areas", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Document.Format.Element(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        areas = areas ?: throw Util.missingProperty("areas", "areas", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Document.Format.Element?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("areas")
    // Areas are written in list order through the same list adapter used for reading.
    listOfAreaAdapter.toJson(writer, value_.areas)
    writer.endObject()
  }
}
