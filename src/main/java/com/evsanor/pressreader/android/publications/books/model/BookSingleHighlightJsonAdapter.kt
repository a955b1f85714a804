/*
 * Converts BookSingleHighlight to and from a JSON object with the keys id, text, start, end, color
 * and createdAt. fromJson reads keys in any order into nullable locals and skips unknown ones.
 * Only after the object closes does it check that each key was present, since the class has no
 * defaults. toJson writes every key in a fixed order through the per-type adapters obtained from
 * the given Moshi.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import io.flowpub.androidsdk.publication.Locator

class BookSingleHighlightJsonAdapter(moshi: Moshi) : JsonAdapter<BookSingleHighlight>() {
  /**
   * Each position in this list matches a when branch in fromJson; for example, 5 is createdAt.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "start", "end",
      "color", "createdAt")

  /**
   * Shared by id and text, just as the locator adapter serves both start and end.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "id")
  private val locatorAdapter: JsonAdapter<Locator> = moshi.adapter(
      Locator::class.java, emptySet(), "start")
  private val highlightColorAdapter: JsonAdapter<HighlightColor> = moshi.adapter(
      HighlightColor::class.java, emptySet(), "color")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(
      Long::class.javaPrimitiveType, emptySet(), "createdAt")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BookSingleHighlight").append(')')
      }

  override fun fromJson(reader: JsonReader): BookSingleHighlight {
    var id: String? = null
    var text: String? = null
    var start: Locator? = null
    var end: Locator? = null
    var color: HighlightColor? = null
    // These are nullable only so a missing key can be detected, and a repeated key overwrites the
    // earlier value.
    var createdAt: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any known key throws at once instead of counting as missing.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        2 -> start = locatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
            reader)
        3 -> end = locatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end",
            reader)
        4 -> color = highlightColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color",
            "color", reader)
        5 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
            "createdAt", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that was never seen throws a missing-property error naming it, so a highlight
    // without createdAt fails instead of getting zero.
    return BookSingleHighlight(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        start = start ?: throw Util.missingProperty("start", "start", reader),
        end = end ?: throw Util.missingProperty("end", "end", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BookSingleHighlight?) {
    // Null input throws, so callers that need nulls must wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("start")
    locatorAdapter.toJson(writer, value.start)
    writer.name("end")
    locatorAdapter.toJson(writer, value.end)
    writer.name("color")
    highlightColorAdapter.toJson(writer, value.color)
    writer.name("createdAt")
    longAdapter.toJson(writer, value.createdAt)
    writer.endObject()
  }
}
