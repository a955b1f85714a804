/*
 * Maps BookSearchAggregatesLanguageDataResponse to and from a JSON object whose alpha2, code and
 * name keys all hold strings. fromJson collects the three values in any order and skips unknown
 * keys. It requires each value to be present and non-null. toJson writes the keys back in that
 * fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookSearchAggregatesLanguageDataResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchAggregatesLanguageDataResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("alpha2",
      "code", "name")

  /**
   * A single String adapter is reused for all three fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "alpha2")

  /**
   * 62 is the exact length of the result: 21 for the prefix, 40 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("BookSearchAggregatesLanguageDataResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): BookSearchAggregatesLanguageDataResponse {
    var alpha2: String? = null
    var code: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while a key that never appears is caught only when
        // the object is built below.
        0 -> alpha2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha2",
            "alpha2", reader)
        1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
            "code", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BookSearchAggregatesLanguageDataResponse(
        alpha2 = alpha2 ?: throw Util.missingProperty("alpha2", "alpha2", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BookSearchAggregatesLanguageDataResponse?) {
    // Writing a null value is refused instead of emitting a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alpha2")
    stringAdapter.toJson(writer, value_.alpha2)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
