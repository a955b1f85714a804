/*
 * Converts BookBookmarks to and from a JSON object with a single "bookmarks" field, handing the
 * list itself to a Moshi adapter for List<BookSingleBookmark>. Reading accepts unknown keys and a
 * missing field, while writing rejects a null BookBookmarks.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class BookBookmarksJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BookBookmarks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bookmarks")

  private val listOfBookSingleBookmarkAdapter: JsonAdapter<List<BookSingleBookmark>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BookSingleBookmark::class.java),
      emptySet(), "bookmarks")

  override fun toString(): String = "GeneratedJsonAdapter(" + "BookBookmarks" + ")"

  public override fun fromJson(reader: JsonReader): BookBookmarks {
    reader.beginObject()
    var bookmarks: List<BookSingleBookmark>? = null
    while (reader.hasNext()) {
      // selectName gives 0 for "bookmarks" and -1 for any other key; a repeated key overwrites the
      // earlier one, so the last value wins.
      when (reader.selectName(options)) {
        // An explicit JSON null for the list fails here rather than becoming an empty list.
        0 -> bookmarks = listOfBookSingleBookmarkAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bookmarks", "bookmarks", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A document without "bookmarks", such as {}, yields an empty list.
    return BookBookmarks(
      bookmarks = bookmarks ?: listOf()
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: BookBookmarks?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmarks")
    listOfBookSingleBookmarkAdapter.toJson(writer, value.bookmarks)
    writer.endObject()
  }
}
