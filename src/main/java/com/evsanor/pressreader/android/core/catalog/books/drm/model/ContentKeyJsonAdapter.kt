/*
 * Converts ContentKey to and from a JSON object with the single field "encrypted_value", and hands
 * the string itself to Moshi's String adapter. Reading goes through every name, keeps the last
 * matching value and skips all other names. A null or absent value throws.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // GENERATED CODE - DO NOT MODIFY BY HAND
 * // ```
 */
public class ContentKeyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ContentKey>() {
  /**
   * In selectName, index 0 stands for "encrypted_value", and any unmatched name returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("encrypted_value")


  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "encryptedValue")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ContentKey").append(')') }

  override fun fromJson(reader: JsonReader): ContentKey {
    var encryptedValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and a JSON null is rejected here instead of
        // being treated as missing.
        0 -> encryptedValue =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptedValue",
            "encrypted_value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ContentKey(
        encryptedValue = encryptedValue ?: throw Util.missingProperty("encryptedValue",
            "encrypted_value", reader)
    )
  }

  /**
   * A null argument is refused, so callers who want null output must wrap the adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: ContentKey?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("encrypted_value")
    stringAdapter.toJson(writer, value_.encryptedValue)
    writer.endObject()
  }
}
