/*
 * Two shared Moshi instances that differ only in their Date adapter: the general one and one for
 * books with licenses. Both use reflection-based Kotlin adapters and nullSafe date handling.
 */
package com.evsanor.pressreader.android.core.utils

import com.evsanor.pressreader.android.core.catalog.books.drm.model.LicenseMoshiDateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

object Serializer {
    /**
     * Renaming the getter to moshi() avoids a JVM signature clash with the explicit getMoshi()
     * below. The same applies to the second property.
     */
    @get:JvmName("moshi")
    val moshi: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(Date::class.java, MoshiDateAdapter().nullSafe())
            .build()

    @get:JvmName("moshiBookWithLicenseBuilder")
    val moshiBookWithLicenseBuilder: Moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(Date::class.java, LicenseMoshiDateAdapter().nullSafe())
            .build()

    @JvmStatic
    fun getMoshi(): Moshi = moshi

    @JvmStatic
    fun getMoshiBookWithLicenseBuilder(): Moshi = moshiBookWithLicenseBuilder
}
