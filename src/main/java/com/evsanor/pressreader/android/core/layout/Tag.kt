/*
 * Holds a weighted tag that is read from a Gson object and written to an org.json object. Reading
 * goes through JsonHelper with two key spellings per field. Writing always uses the lowercase
 * names.
 */
package com.evsanor.pressreader.android.core.layout

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.utils.json.JsonHelper
import org.json.JSONObject

data class Tag(
    val id: Int,
    val name: String,
    val weight: Double
) {

    companion object {

        fun parse(json: JsonObject): Tag? {
            val id = JsonHelper.getFromKeys(json, 0, 0, "id", "Id")
            val name = JsonHelper.getFromKeys(json, null, "displayName", "DisplayName")
            val weight = JsonHelper.getFromKeys(json, 0.0, 0.0, "weight", "Weight")
            // A zero id or a missing name gives null instead of a tag, so zero never counts as a
            // valid id.
            return if (id == 0 || name == null) {
                null
            } else Tag(id, name, weight)
        }
    }

    fun toJson(json: JSONObject) {
        json.put("id", id)
        json.put("displayName", name)
        json.put("weight", weight)
    }
}
