/*
 * Converts a Document.Format between a JSON object and the model, and all four of its properties
 * are optional. fromJson reads keys in any order into locals and hands nested values to adapters
 * taken from the Moshi instance at construction. It builds the object only after the closing brace
 * is consumed. toJson writes the same four keys in a fixed order. Keys outside the option table
 * are skipped, so extra fields in the payload do not fail parsing.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```kotlin
 *  GeneratedJsonAdapter(Document.Format)
 * ```
 */
public class Document_FormatJsonAdapter(moshi: Moshi) : JsonAdapter<Document.Format>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contentType", "contentId",
      "contentLength", "pages")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentType")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null decodes to null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "contentLength")

  private val nullableListOfNullablePageAdapter: JsonAdapter<List<Document.Format.Page>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Document.Format.Page::class.java),
      emptySet(), "pages")

  /**
   * The capacity 37 is the exact length of the result: 21 characters of prefix, 15 for
   * "Document.Format" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Document.Format").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): Document.Format {
    reader.beginObject()
    var contentType: String? = null
    var contentId: String? = null
    var contentLength: Int? = null
    var pages: List<Document.Format.Page>? = null
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, so branches 0 to 3 must keep
      // that order; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> contentType = nullableStringAdapter.fromJson(reader)
        1 -> contentId = nullableStringAdapter.fromJson(reader)
        2 -> contentLength = nullableIntAdapter.fromJson(reader)
        3 -> pages = nullableListOfNullablePageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key and an explicit null both leave a property null here.
    return Document.Format(
        contentType = contentType,
        contentId = contentId,
        contentLength = contentLength,
        pages = pages
    )
  }

  override fun toJson(writer: JsonWriter, value_: Document.Format?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("contentLength")
    nullableIntAdapter.toJson(writer, value_.contentLength)
    // The name is always written; when the value is null, the writer's serializeNulls setting
    // decides whether the pair appears.
    writer.name("pages")
    nullableListOfNullablePageAdapter.toJson(writer, value_.pages)
    writer.endObject()
  }
}
