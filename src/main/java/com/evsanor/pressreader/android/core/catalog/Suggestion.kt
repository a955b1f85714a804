/*
 * Models suggestion-list rows: header singletons under SuggestionTitle and named data-class
 * entries under SuggestionItem.
 */
package com.evsanor.pressreader.android.core.catalog

import com.google.gson.JsonObject

sealed class Suggestion {

    open class SuggestionTitle : Suggestion()
    open class SuggestionItem(open val name: String) : Suggestion()

    object TrendingTitle : SuggestionTitle()
    object HistoryTitle : SuggestionTitle()
    object StorySuggestionTitle : SuggestionTitle()

    data class HistoryItem(override val name: String) : SuggestionItem(name)
    data class TrendingItem(override val name: String) : SuggestionItem(name) {
        /**
         * Takes the object's "name" member as a string; an absent member makes this throw.
         */
        constructor(jsonData: JsonObject) : this(jsonData.get("name").asString)
    }
    data class StorySuggestionItem(override val name: String) : SuggestionItem(name)
}
