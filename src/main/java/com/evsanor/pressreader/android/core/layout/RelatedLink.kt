/*
 * A related link read from JSON that accepts both capitalized and lowercase keys.
 */
package com.evsanor.pressreader.android.core.layout

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.utils.json.JsonHelper

data class RelatedLink(val href: String,
                       val text: String,
                       val rel: RelatedLinkRelation = RelatedLinkRelation.Unknown,
                       val type: String? = null,
                       val title: String? = null) {

    companion object {
        fun parse(json: JsonObject): RelatedLink {
            // Only the value continuation gives Continuation; any other value, or the Unknown name
            // default when neither key exists, gives Unknown.
            val rel = if (JsonHelper.getFromKeys(json,
                            RelatedLinkRelation.Unknown.name,
                            "Rel", "rel") == RelatedLinkRelation.Continuation.value) {
                RelatedLinkRelation.Continuation
            }
            else {
                RelatedLinkRelation.Unknown
            }
            // href falls back to an empty string, while type and title fall back to null.
            val href = JsonHelper.getFromKeys(json, "", "Href", "href")
            val text = JsonHelper.getFromKeys(json, null, "Text", "text")
            val type = JsonHelper.getFromKeys(json, null, "Type", "type")
            val title = JsonHelper.getFromKeys(json, null, "Title", "title")

            return RelatedLink(href, text, rel, type, title)
        }
    }
}
