/*
 * Maps a Document.Format.Page to and from a JSON object whose integers pageNumber, width and
 * height are mandatory, while imageId and elements may be absent or null. fromJson walks the
 * object once, stores each recognised key in a local, and skips the rest. It then builds the page,
 * throwing for whichever required integer is still unset. Nested elements go through the
 * List<Element> adapter that Moshi supplies. toJson names all five keys in a fixed order, and null
 * optional values follow the writer's null setting.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 *  GeneratedJsonAdapter(Document.Format.Page)
 * ```
 */
public class Document_Format_PageJsonAdapter(moshi: Moshi) : JsonAdapter<Document.Format.Page>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pageNumber", "width", "height",
      "imageId", "elements")

  /**
   * Int::class.java selects the primitive int adapter, which is used for the three required
   * dimensions.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pageNumber")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageId")

  private val nullableListOfElementAdapter: JsonAdapter<List<Document.Format.Element>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Document.Format.Element::class.java),
      emptySet(), "elements")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("Document.Format.Page").append(')') }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): Document.Format.Page {
    reader.beginObject()
    var pageNumber: Int? = null
    var width: Int? = null
    var height: Int? = null
    var imageId: String? = null
    var elements: List<Document.Format.Element>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here with an unexpected-null error, while an absent key is only
        // detected after endObject.
        0 -> pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
            "pageNumber", reader)
        1 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        2 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
        3 -> imageId = nullableStringAdapter.fromJson(reader)
        4 -> elements = nullableListOfElementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"pageNumber":3,"width":800,"height":1200}, the loop sets only the first three locals,
    // giving Page(3, 800, 1200, imageId = null, elements = null); if "height" is dropped instead,
    // a missing-property error for height is thrown.
    return Document.Format.Page(
        pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "pageNumber", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        imageId = imageId,
        elements = elements
    )
  }

  override fun toJson(writer: JsonWriter, value_: Document.Format.Page?) {
    // Null pages must be handled by wrapping the adapter with nullSafe(); this adapter never
    // writes a JSON null for a whole page.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageNumber")
    intAdapter.toJson(writer, value_.pageNumber)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("imageId")
    nullableStringAdapter.toJson(writer, value_.imageId)
    writer.name("elements")
    nullableListOfElementAdapter.toJson(writer, value_.elements)
    writer.endObject()
  }
}
