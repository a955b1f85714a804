/*
 * Maps BookSearchAggregatesCategoryResponse to and from a JSON object with the keys id, count and
 * data. fromJson accepts the keys in any order. It hands each value to a shared Int adapter or to
 * a nested data adapter, and builds the object only after the closing brace. toJson writes the
 * three keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookSearchAggregatesCategoryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchAggregatesCategoryResponse>() {
  /**
   * selectName returns the position of a key in this list (0 for id, 1 for count, 2 for data) or
   * -1 for any other key, so the branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "count", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val bookSearchAggregatesCategoryDataResponseAdapter:
      JsonAdapter<BookSearchAggregatesCategoryDataResponse> =
      moshi.adapter(BookSearchAggregatesCategoryDataResponse::class.java, emptySet(), "data")

  /**
   * The capacity 58 is the exact length of the result: 21 characters of prefix, 36 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("BookSearchAggregatesCategoryResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): BookSearchAggregatesCategoryResponse {
    var id: Int? = null
    var count: Int? = null
    var data_: BookSearchAggregatesCategoryDataResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a key that is present throws at once, and a repeated key overwrites the
        // earlier value.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
            "count", reader)
        2 -> data_ = bookSearchAggregatesCategoryDataResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is only detected here, after the whole object has been read.
    return BookSearchAggregatesCategoryResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader),
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BookSearchAggregatesCategoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("data")
    bookSearchAggregatesCategoryDataResponseAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
