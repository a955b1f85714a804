package com.evsanor.pressreader.android.core.analytics.readingmap.model

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The pages of an issue on screen during a frame: which part of each page was shown, at what zoom.
 */
class NewspaperFrame(private val issueId: String?) : BaseFrame() {

    /**
     * The part of a page on screen, as fractions of the page (x, y, width, height), the zoom in
     * percent, the scale against fit-to-screen, the share of the screen and the page number.
     */
    class Page(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float,
        val zoom: Float,
        val scale: Float,
        val screenShare: Float,
        val pageNumber: Int
    ) {
        fun serialize(): JsonElement = JsonObject().apply {
            addProperty("page", pageNumber)
            addProperty("x", x)
            addProperty("y", y)
            addProperty("width", width)
            addProperty("height", height)
            addProperty("zoom", zoom)
            addProperty("scale", scale)
            addProperty("share", screenShare)
        }
    }

    private val pages = mutableListOf<Page>()

    fun addPage(visiblePages: Array<Page?>?) {
        visiblePages?.filterNotNull()?.let { pages.addAll(it) }
    }

    override val isValid: Boolean
        get() = !issueId.isNullOrEmpty() && pages.isNotEmpty() && getReadingDuration() > 0

    override fun serialize(): JsonElement = timing(JsonObject()).apply {
        addProperty("issueId", issueId)
        add("pages", JsonArray().apply { pages.forEach { add(it.serialize()) } })
    }
}
