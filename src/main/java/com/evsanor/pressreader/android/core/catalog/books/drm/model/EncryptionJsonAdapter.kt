/*
 * Converts Encryption to and from a JSON object with "content_key" and "user_key", and hands each
 * nested object to the adapter Moshi supplies for ContentKey or UserKey. Reading accepts the two
 * fields in any order and skips unknown ones. It throws if either field is null or absent. Writing
 * always emits content_key first.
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
public class EncryptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Encryption>() {
  /**
   * The order of the options fixes the selectName indices: 0 is "content_key" and 1 is "user_key".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content_key", "user_key")


  /**
   * This adapter is fetched once at construction, so the Moshi instance must already be able to
   * resolve an adapter for ContentKey.
   */
  private val contentKeyAdapter: JsonAdapter<ContentKey> = moshi.adapter<ContentKey>(ContentKey::class.java,
      emptySet(), "contentKey")


  private val userKeyAdapter: JsonAdapter<UserKey> = moshi.adapter<UserKey>(UserKey::class.java,
      emptySet(), "userKey")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Encryption").append(')') }

  override fun fromJson(reader: JsonReader): Encryption {
    var contentKey: ContentKey? = null
    var userKey: UserKey? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> contentKey =
            contentKeyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentKey",
            "content_key", reader)
        1 -> userKey = userKeyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userKey",
            "user_key", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property checks run only after endObject. For example, {"user_key":{...}} parses
    // fully and then fails here, naming contentKey.
    return Encryption(
        contentKey = contentKey ?: throw Util.missingProperty("contentKey", "content_key",
            reader),
        userKey = userKey ?: throw Util.missingProperty("userKey", "user_key", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Encryption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_key")
    contentKeyAdapter.toJson(writer, value_.contentKey)
    writer.name("user_key")
    userKeyAdapter.toJson(writer, value_.userKey)
    writer.endObject()
  }
}
