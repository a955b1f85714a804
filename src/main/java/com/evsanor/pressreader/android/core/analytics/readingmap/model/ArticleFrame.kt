/*
 * Records the articles visible during one reading frame and turns them into JSON for the reading
 * map. addItem() builds an Item, appends it to the frame's list and returns it, so the caller can
 * still change its scroll and visibility values until serialization. serialize() writes the timing
 * fields from BaseFrame, then every item in insertion order under "articles".
 */
package com.evsanor.pressreader.android.core.analytics.readingmap.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The articles on screen during a frame, with how far each was scrolled and how much of the
 * screen it filled.
 */
class ArticleFrame : BaseFrame() {

    class Item(
        val articleId: String?,
        var scrolledFrom: Float,
        var scrolledTo: Float,
        var visibleOnScreen: Float,
        val isFullArticle: Boolean,
        val language: String?,
        val originalLanguage: String?,
        val enriches: JsonElement?
    ) {
        fun serialize(): JsonElement = JsonObject().apply {
            addProperty("articleId", articleId)
            addProperty("from", scrolledFrom)
            addProperty("to", scrolledTo)
            addProperty("visible", visibleOnScreen)
            addProperty("full", isFullArticle)
            addProperty("language", language)
            addProperty("originalLanguage", originalLanguage)
            // enriches is left out entirely when null, while the null strings above still add
            // their keys as JSON nulls.
            if (enriches != null) add("enriches", enriches)
        }
    }

    private val items = mutableListOf<Item>()

    fun addItem(
        articleId: String?,
        scrolledFrom: Float,
        scrolledTo: Float,
        visibleOnScreen: Float,
        isFullArticle: Boolean,
        language: String?,
        originalLanguage: String?,
        enriches: JsonElement?
    ): Item = Item(articleId, scrolledFrom, scrolledTo, visibleOnScreen, isFullArticle, language, originalLanguage, enriches)
        .also { items.add(it) }

    fun getItems(): List<Item> = items

    /**
     * A frame with no items, or with zero reading time, is dropped by ReadingMapEntity.addFrame
     * and never sent.
     */
    override val isValid: Boolean
        get() = items.isNotEmpty() && getReadingDuration() > 0

    override fun serialize(): JsonElement = timing(JsonObject()).apply {
        add("articles", JsonArray().apply { items.forEach { add(it.serialize()) } })
    }
}
