/*
 * Converts BookSingleBookmark to and from a JSON object with the keys title, text and location,
 * using a String adapter and a List-of-Locator adapter obtained from the given Moshi. While
 * reading, a bitmask records which keys appeared. If all three are present, the plain constructor
 * is called; otherwise the default-argument constructor is found by reflection and cached in
 * constructorRef. Writing always emits all three keys in a fixed order.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import io.flowpub.androidsdk.publication.Locator

import java.lang.reflect.Constructor

class BookSingleBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<BookSingleBookmark>() {
  /**
   * The order of keys here fixes the indexes 0, 1 and 2 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "text", "location")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "title")
  private val listOfLocatorAdapter: JsonAdapter<List<@JvmSuppressWildcards Locator>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Locator::class.java),
      emptySet(), "location")

  /**
   * Cached after the first lookup; threads that race on a first read may each look it up, but they
   * all store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<BookSingleBookmark>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BookSingleBookmark").append(')')
   }

  override fun fromJson(reader: JsonReader): BookSingleBookmark {
    var title: String? = null
    var text: String? = null
    var location: List<Locator>? = null
    // Starts with all bits set, and each key read clears its bit, so any bit still set means that
    // field takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of being stored, because the property is
          // non-null.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
              reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          location = listOfLocatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
              "location", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties were present, so no defaults are needed.
    if (mask0 == 0xfffffff8.toInt()) {
      return BookSingleBookmark(
          title = title as String,
          text = text as String,
          location = location as List<Locator>
      )
    }
    val localConstructor: Constructor<BookSingleBookmark>? = constructorRef
    return if (localConstructor == null) {
      // Kotlin's default-argument constructor takes the mask and a marker. For example, if only
      // title is present, mask0 is 0xfffffffe, so text and location get their defaults.
      val constructor = BookSingleBookmark::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = constructor
      constructor.newInstance(title, text, location, mask0, null)
    } else {
      localConstructor.newInstance(title, text, location, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: BookSingleBookmark?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("location")
    listOfLocatorAdapter.toJson(writer, value.location)
    writer.endObject()
  }
}
