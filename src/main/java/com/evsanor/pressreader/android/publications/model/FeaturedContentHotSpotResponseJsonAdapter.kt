/*
 * Converts FeaturedContentHotSpotResponse to and from a JSON object with the keys items and meta.
 * The list and meta values are handed to adapters looked up from the Moshi instance when this
 * adapter is built. How each FeaturedContent subtype is read therefore depends on the adapter that
 * Moshi has registered for FeaturedContent. Keys missing from the JSON leave the matching property
 * null, and unknown keys are skipped.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class FeaturedContentHotSpotResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<FeaturedContentHotSpotResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("items", "meta")

  /**
   * Built from a parameterized List<FeaturedContent> type, so Moshi resolves the element adapter
   * for the sealed base class rather than for one subclass.
   */
  private val nullableListOfFeaturedContentAdapter: JsonAdapter<List<FeaturedContent>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeaturedContent::class.java),
      emptySet(), "items")

  private val nullableMetaAdapter: JsonAdapter<FeaturedContentHotSpotResponse.Meta?> =
      moshi.adapter(FeaturedContentHotSpotResponse.Meta::class.java, emptySet(), "meta")

  override fun toString(): String {
    return buildString(52) {
      append("GeneratedJsonAdapter(").append("FeaturedContentHotSpotResponse").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): FeaturedContentHotSpotResponse {
    var items: List<FeaturedContent>? = null
    var meta: FeaturedContentHotSpotResponse.Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is items and index 1 is meta, following the order of options; if a key repeats,
      // the later value wins.
      when (reader.selectName(options)) {
        0 -> items = nullableListOfFeaturedContentAdapter.fromJson(reader)
        1 -> meta = nullableMetaAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeaturedContentHotSpotResponse(
        items = items,
        meta = meta
    )
  }

  override fun toJson(writer: JsonWriter, value_: FeaturedContentHotSpotResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    nullableListOfFeaturedContentAdapter.toJson(writer, value_.items)
    writer.name("meta")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
