/*
 * Holds one shared Moshi instance for publication JSON. FeaturedContent is decoded by its "type"
 * field into the Publication or Document subtype, other Kotlin classes are handled by reflection,
 * and Date uses MoshiDateAdapter with nulls passed through.
 */
package com.evsanor.pressreader.android.core.net

import com.evsanor.pressreader.android.core.utils.MoshiDateAdapter
import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

object SerializerPublication {
    @get:JvmName("moshi")
    val moshi: Moshi = Moshi.Builder()
        .add(PolymorphicJsonAdapterFactory.of(FeaturedContent::class.java, "type")
            .withSubtype(FeaturedContent.FeaturedContentPublication::class.java, "Publication")
            .withSubtype(FeaturedContent.FeaturedContentDocument::class.java, "Document")
        )
        .add(KotlinJsonAdapterFactory())
        .add(Date::class.java, MoshiDateAdapter().nullSafe())
        .build()

    /**
     * Gives Java callers a static accessor to the same instance as the moshi property.
     */
    @JvmStatic
    fun getMoshi(): Moshi = moshi
}
