/*
 * Records a position within a book along with the device that reported it. SerializedName fixes
 * the JSON names for Gson. A Moshi adapter is also generated for it, and that adapter rejects any
 * missing or null field.
 */
package com.evsanor.pressreader.android.core.model

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookPosition(
    @field:SerializedName("href") val href: String,
    @field:SerializedName("partialCfi") val partialCfi: String,
    @field:SerializedName("position") val position: Int,
    @field:SerializedName("relativePosition") val relativePosition: Int,
    @field:SerializedName("type") val type: String,
    @field:SerializedName("deviceName") val deviceName: String
)
