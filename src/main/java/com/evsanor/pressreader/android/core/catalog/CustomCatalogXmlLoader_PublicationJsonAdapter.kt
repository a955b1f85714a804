/*
 * Converts CustomCatalogXmlLoader.Publication to and from JSON objects through Moshi. fromJson
 * reads keys in any order into nullable locals, skips unknown keys, and throws if any of the six
 * fields is an explicit JSON null or is absent. toJson always writes all six keys in a fixed
 * order. Every String field goes through one shared String adapter and every list field through
 * one shared List<String> adapter, both looked up from the Moshi instance when the adapter is
 * built.
 */
package com.evsanor.pressreader.android.core.catalog

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomCatalogXmlLoader_PublicationJsonAdapter(moshi: Moshi) : JsonAdapter<CustomCatalogXmlLoader.Publication>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cid",
            "tag",
            "categories",
            "supplements",
            "editions",
            "nightEdition")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cid")

    /**
     * This one adapter serves categories, supplements and editions.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "categories")

    override fun toString(): String {
        return buildString(56) {
            append("GeneratedJsonAdapter(").append("CustomCatalogXmlLoader.Publication").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CustomCatalogXmlLoader.Publication {
        reader.beginObject()
        var cid: String? = null
        var tag: String? = null
        var categories: List<String>? = null
        var supplements: List<String>? = null
        var editions: List<String>? = null
        var nightEdition: String? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested arrays or objects, so
                    // unknown keys of any shape don't stop the parse.
                    reader.skipValue()
                }
                // An explicit null fails here at once, so {"cid": null} throws unexpectedNull, not
                // missingProperty. If a key repeats, its later value overwrites the earlier one.
                0 -> cid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cid", "cid",
                        reader)
                1 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
                        reader)
                2 -> categories = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("categories", "categories", reader)
                3 -> supplements = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("supplements", "supplements", reader)
                4 -> editions = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("editions", "editions", reader)
                5 -> nightEdition = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("nightEdition", "nightEdition", reader)
            }
        }
        reader.endObject()
        // A local that is still null here means its key never appeared, so an object holding only
        // cid and tag throws missingProperty for categories.
        return CustomCatalogXmlLoader.Publication(
                cid = cid ?: throw Util.missingProperty("cid", "cid", reader),
                tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                categories = categories ?: throw Util.missingProperty("categories", "categories",
                        reader),
                supplements = supplements ?: throw Util.missingProperty("supplements",
                        "supplements", reader),
                editions = editions ?: throw Util.missingProperty("editions", "editions", reader),
                nightEdition = nightEdition ?: throw Util.missingProperty("nightEdition",
                        "nightEdition", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomCatalogXmlLoader.Publication?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The six keys are always emitted in this order, whatever order they were read in.
        writer.beginObject()
        writer.name("cid")
        stringAdapter.toJson(writer, value_.cid)
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value_.categories)
        writer.name("supplements")
        listOfStringAdapter.toJson(writer, value_.supplements)
        writer.name("editions")
        listOfStringAdapter.toJson(writer, value_.editions)
        writer.name("nightEdition")
        stringAdapter.toJson(writer, value_.nightEdition)
        writer.endObject()
    }
}
