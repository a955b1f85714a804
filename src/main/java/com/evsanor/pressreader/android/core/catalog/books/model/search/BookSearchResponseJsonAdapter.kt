/*
 * Reads and writes BookSearchResponse as a JSON object with the keys "meta" and "groups", passing
 * each value to a nullable Moshi adapter; the list adapter is built for
 * List<BookSearchGroupsResponse>. Parsing tracks the keys it finds in mask0 and uses the primary
 * constructor only when both appear; otherwise it looks up the Kotlin defaults constructor by
 * reflection once and reuses it. Unknown keys are skipped, and toJson writes both keys on every
 * call.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookSearchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookSearchResponse>() {
  @Volatile
  private var constructorRef: Constructor<BookSearchResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("meta", "groups")

  private val nullableBookSearchMetaResponseAdapter: JsonAdapter<BookSearchMetaResponse?> =
      moshi.adapter(BookSearchMetaResponse::class.java, emptySet(), "meta")

  /**
   * The parameterized type keeps the element type, so list items are decoded with the
   * BookSearchGroupsResponse adapter.
   */
  private val nullableListOfBookSearchGroupsResponseAdapter:
      JsonAdapter<List<BookSearchGroupsResponse>?> =
          moshi.adapter(Types.newParameterizedType(List::class.java, BookSearchGroupsResponse::class.java),
      emptySet(), "groups")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BookSearchResponse").append(')') }

  override fun fromJson(reader: JsonReader): BookSearchResponse {
    var meta: BookSearchMetaResponse? = null
    var groups: List<BookSearchGroupsResponse>? = null
    // Bit 0 tracks "meta" and bit 1 tracks "groups"; both bits start set, and each is cleared when
    // its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          meta = nullableBookSearchMetaResponseAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          groups = nullableListOfBookSearchGroupsResponseAdapter.fromJson(reader)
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
    // True only when both keys were read; a body containing only "meta" leaves mask0 at 0xfffffffe
    // and takes the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      return BookSearchResponse(
          meta = meta,
          groups = groups
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BookSearchResponse> =
          this.constructorRef ?: BookSearchResponse::class.java.getDeclaredConstructor(
              BookSearchMetaResponse::class.java, List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The bits still set in mask0 select which parameters take their defaults, here null; the
      // final null fills the marker slot.
      return localConstructor.newInstance(
          meta,
          groups,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BookSearchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are written even when their values are null; whether those nulls appear in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("meta")
    nullableBookSearchMetaResponseAdapter.toJson(writer, value_.meta)
    writer.name("groups")
    nullableListOfBookSearchGroupsResponseAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
