/*
 * Maps BookSearchAggregatesLanguage to and from a JSON object with the keys include, sort and
 * expand. fromJson reads the keys in any order through a nullable string-list adapter, a String
 * adapter and a Boolean adapter, then builds the object. Only include may be null or absent; sort
 * and expand are required. toJson writes the keys in that fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookSearchAggregatesLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchAggregatesLanguage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("include",
      "sort", "expand")

  /**
   * Types.newParameterizedType lets Moshi resolve an adapter for List<String> rather than for a
   * raw List.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "include")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sort")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "expand")

  /**
   * 50 = 21 prefix characters + 28 for the class name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("BookSearchAggregatesLanguage").append(')')
  }

  override fun fromJson(reader: JsonReader): BookSearchAggregatesLanguage {
    var include: List<String>? = null
    var sort: String? = null
    var expand: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so a JSON null and a missing include key both leave include
        // as null.
        0 -> include = nullableListOfStringAdapter.fromJson(reader)
        1 -> sort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
            reader)
        2 -> expand = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expand",
            "expand", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BookSearchAggregatesLanguage(
        include = include,
        sort = sort ?: throw Util.missingProperty("sort", "sort", reader),
        expand = expand ?: throw Util.missingProperty("expand", "expand", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BookSearchAggregatesLanguage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("include")
    nullableListOfStringAdapter.toJson(writer, value_.include)
    writer.name("sort")
    stringAdapter.toJson(writer, value_.sort)
    writer.name("expand")
    booleanAdapter.toJson(writer, value_.expand)
    writer.endObject()
  }
}
