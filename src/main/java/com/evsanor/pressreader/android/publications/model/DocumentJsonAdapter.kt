package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * GENERATED JsonAdapter:
 * DO NOT EDIT.
 */
class DocumentJsonAdapter(moshi: Moshi) : JsonAdapter<Document>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "language",
            "readingDirection", "ownerId", "thumbnail", "formats")

    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "language")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "ownerId")

    private val nullableThumbnailAdapter: JsonAdapter<Document.Thumbnail?> =
        moshi.adapter(Document.Thumbnail::class.java, emptySet(), "thumbnail")

    private val nullableListOfNullableFormatAdapter: JsonAdapter<List<Document.Format>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Document.Format::class.java),
            emptySet(), "formats")

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("Document").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Document {
        var id: Any? = null
        var title: String? = null
        var language: String? = null
        var readingDirection: String? = null
        var ownerId: Int? = null
        var thumbnail: Document.Thumbnail? = null
        var formats: List<Document.Format>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }

                2 -> {
                    language = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    readingDirection = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    ownerId = nullableIntAdapter.fromJson(reader)
                }

                5 -> {
                    thumbnail = nullableThumbnailAdapter.fromJson(reader)
                }

                6 -> {
                    formats = nullableListOfNullableFormatAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        return Document(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            language = language,
            readingDirection = readingDirection,
            ownerId = ownerId,
            thumbnail = thumbnail,
                formats = formats
        )
    }

    override fun toJson(writer: JsonWriter, value_: Document?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        anyAdapter.toJson(writer, value_.id)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)

        writer.name("readingDirection")
        nullableStringAdapter.toJson(writer, value_.readingDirection)

        writer.name("ownerId")
        nullableIntAdapter.toJson(writer, value_.ownerId)

        writer.name("thumbnail")
        nullableThumbnailAdapter.toJson(writer, value_.thumbnail)

        writer.name("formats")
        nullableListOfNullableFormatAdapter.toJson(writer, value_.formats)

        writer.endObject()
    }
}
