/*
 * Reads and writes BookHighlights as a JSON object with one "highlights" field, delegating the
 * list to a Moshi adapter for List<BookSingleHighlight>. fromJson skips unknown keys and treats an
 * absent field as empty, while toJson requires a non-null value.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class BookHighlightsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BookHighlights>() {
  private val options: JsonReader.Options = JsonReader.Options.of("highlights")

  private val listOfBookSingleHighlightAdapter:
      JsonAdapter<List<BookSingleHighlight>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BookSingleHighlight::class.java),
      emptySet(), "highlights")

  override fun toString(): String = "GeneratedJsonAdapter(" + "BookHighlights" + ")"

  public override fun fromJson(reader: JsonReader): BookHighlights {
    reader.beginObject()
    var highlights: List<BookSingleHighlight>? = null
    while (reader.hasNext()) {
      // Index 0 matches "highlights" and -1 means an unrecognized key; if "highlights" appears
      // twice, the later value replaces the earlier one.
      when (reader.selectName(options)) {
        // A literal null for the list throws, unlike a missing key, which falls back to empty.
        0 -> highlights = listOfBookSingleHighlightAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("highlights", "highlights", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {} the result has an empty highlights list.
    return BookHighlights(
      highlights = highlights ?: listOf()
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: BookHighlights?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("highlights")
    listOfBookSingleHighlightAdapter.toJson(writer, value.highlights)
    writer.endObject()
  }
}
