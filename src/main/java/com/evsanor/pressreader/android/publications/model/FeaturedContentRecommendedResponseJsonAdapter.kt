/*
 * Converts FeaturedContentRecommendedResponse to and from JSON with Moshi. The "items" list and
 * the "meta" object are handed to adapters that are fetched once from the Moshi instance when the
 * adapter is built. Reading walks the object's keys and matches each against a fixed name table by
 * index. Writing emits both keys in a fixed order.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class FeaturedContentRecommendedResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FeaturedContentRecommendedResponse>() {
    /**
     * The order of names sets the indices that selectName returns, which fromJson relies on: 0
     * means "items" and 1 means "meta".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "meta")
    /**
     * The parameterized type lets Moshi find the element adapter for
     * List<FeaturedContentPublication>.
     */
    private val nullableListOfFeaturedContentPublicationAdapter = moshi.adapter<List<FeaturedContent.FeaturedContentPublication>>(Types.newParameterizedType(List::class.java, FeaturedContent.FeaturedContentPublication::class.java), emptySet(), "items")
    private val nullableMetaAdapter = moshi.adapter<FeaturedContentRecommendedResponse.Meta>(FeaturedContentRecommendedResponse.Meta::class.java, emptySet(), "meta")
    override fun toString(): String {
        return StringBuilder(56).apply { append("GeneratedJsonAdapter(").append("FeaturedContentRecommendedResponse").append(')') }
                .toString()
    }

    override fun fromJson(reader: JsonReader): FeaturedContentRecommendedResponse {
        var items: List<FeaturedContent.FeaturedContentPublication>? = null

        var meta: FeaturedContentRecommendedResponse.Meta? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key missing from the input leaves its variable null, and a repeated key keeps
                // the last value read.
                0 -> items = nullableListOfFeaturedContentPublicationAdapter.fromJson(reader)
                1 -> meta = nullableMetaAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields may be null here, since no required-field check is made.
        return FeaturedContentRecommendedResponse( items, meta, )
    }

    override fun toJson(writer: JsonWriter, value_: FeaturedContentRecommendedResponse?) {
        // A null top-level value is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Both keys are written even when the matching field is null.
        writer.name("items")
        nullableListOfFeaturedContentPublicationAdapter.toJson(writer, value_.items)
        writer.name("meta")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

}
