/*
 * Models an onboarding interest parsed from JSON. Its image URL is built from the download URL of
 * the first SmartFlowConfig emission, and identity rests on id alone.
 */
package com.evsanor.pressreader.android.core.onboarding.model

import android.text.TextUtils

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import com.evsanor.pressreader.android.utils.json.JsonHelper

import io.reactivex.Single

data class Interest(
    val id: Int,
    val name: String,
    val description: String? = null,
    val imageId: String? = null
) {
    /**
     * Fails if the config stream completes without emitting. The URL is downloadUrl then imageId,
     * with a png encoding and the width; for example, width 200 ends in ?encoding=png&width=200.
     */
    fun getImageUrl(width: Int): Single<String> =
            SmartFlowConfig.getInstance().firstOrError()
                    .map { "${it.downloadUrl}$imageId?encoding=png&width=$width" }

    fun hasDescription() = !TextUtils.isEmpty(description)

    /**
     * Two interests with the same id but different names count as equal in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Interest && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        /**
         * Returns null unless id is positive and displayName is present; description and imageId
         * stay optional.
         */
        fun parse(json: JsonObject): Interest? {
            val id = JsonHelper.get(json, "id", -1)
            val name = JsonHelper.get(json, "displayName", null)
            if (id <= 0) return null
            if (name == null) return null
            val description = JsonHelper.get(json, "description", null)
            val imageId = JsonHelper.get(json, "imageId", null)
            return Interest(id, name, description, imageId)
        }
    }
}
