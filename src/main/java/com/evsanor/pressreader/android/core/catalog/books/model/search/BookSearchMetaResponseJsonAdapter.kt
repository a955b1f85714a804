/*
 * Converts BookSearchMetaResponse to and from a JSON object with the keys "total" and
 * "aggregates", handing each value to a nullable adapter taken from the Moshi instance at
 * construction. fromJson records in a bitmask which keys appeared. If both appeared it calls the
 * primary constructor; otherwise it uses the Kotlin defaults constructor, which it finds by
 * reflection and caches in constructorRef. toJson always writes both keys, in the same fixed
 * order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookSearchMetaResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookSearchMetaResponse>() {
  /**
   * Volatile, so a constructor cached by one thread is visible to the others; until it is cached,
   * several threads may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BookSearchMetaResponse>? = null

  /**
   * The order here sets the index: selectName returns 0 for "total" and 1 for "aggregates",
   * matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total", "aggregates")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "total")

  private val nullableBookSearchAggregatesResponseAdapter:
      JsonAdapter<BookSearchAggregatesResponse?> = moshi.adapter(BookSearchAggregatesResponse::class.java,
      emptySet(), "aggregates")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("BookSearchMetaResponse").append(')') }

  override fun fromJson(reader: JsonReader): BookSearchMetaResponse {
    var total: Int? = null
    var aggregates: BookSearchAggregatesResponse? = null
    // All bits start set, and reading a key clears its bit (bit 0 for total, bit 1 for
    // aggregates), so a bit that stays set marks a parameter that still needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          total = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          aggregates = nullableBookSearchAggregatesResponseAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when both keys were read, as in -1 with bits 0 and 1 cleared, which gives
    // 0xfffffffc. An explicit JSON null still counts as read.
    if (mask0 == 0xfffffffc.toInt()) {
      return BookSearchMetaResponse(
          total = total,
          aggregates = aggregates
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BookSearchMetaResponse> =
          this.constructorRef ?: BookSearchMetaResponse::class.java.getDeclaredConstructor(
              Int::class.javaObjectType, BookSearchAggregatesResponse::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the defaults constructor which parameters to fill in; with only "total"
      // present, mask0 is 0xfffffffe and aggregates gets its default of null. The trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          total,
          aggregates,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BookSearchMetaResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.name("aggregates")
    nullableBookSearchAggregatesResponseAdapter.toJson(writer, value_.aggregates)
    writer.endObject()
  }
}
