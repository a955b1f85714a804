/*
 * Reads and writes UserKey as a JSON object with one required string key, key_check. Unknown keys
 * are skipped while reading, and the value must be present and non-null or parsing fails.
 */
package com.evsanor.pressreader.android.core.catalog.books.drm.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserKeyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserKey>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key_check")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "keyCheck")

  /**
   * The capacity of 29 is 21 for the prefix, 7 for UserKey and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("UserKey").append(')') }

  override fun fromJson(reader: JsonReader): UserKey {
    var keyCheck: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws at once, and a later duplicate key replaces an earlier value.
          keyCheck = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyCheck",
              "key_check", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserKey(
        keyCheck = keyCheck ?: throw Util.missingProperty("keyCheck", "key_check", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserKey?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key_check")
    stringAdapter.toJson(writer, value_.keyCheck)
    writer.endObject()
  }
}
