/*
 * Describes one read span of a file by offsets within the fragment and absolute offsets, and turns
 * it into JSON.
 */
package com.evsanor.pressreader.android.core.analytics.readingmap.model.book

import com.google.gson.JsonElement
import com.google.gson.JsonObject

data class ReadingFragment(
    val filename: String,
    val fragmentStartOffset: Int?,
    val fragmentEndOffset: Int?,
    val absoluteStartOffset: Int?,
    val absoluteEndOffset: Int?
) {
    fun serialize(): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("filename", filename)
        // A missing offset is written as 0, so the output always has all four keys and cannot tell
        // an unknown offset from zero.
        jsonObject.addProperty("fragmentStartOffset", fragmentStartOffset ?: 0)
        jsonObject.addProperty("fragmentEndOffset", fragmentEndOffset ?: 0)
        jsonObject.addProperty("absoluteStartOffset", absoluteStartOffset ?: 0)
        jsonObject.addProperty("absoluteEndOffset", absoluteEndOffset ?: 0)
        return jsonObject
    }
}
