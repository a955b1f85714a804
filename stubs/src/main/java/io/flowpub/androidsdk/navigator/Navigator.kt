/*
 * Stand-in for the flowpub reader SDK (io.flowpub.androidsdk), which no registry here serves.
 * A plain navigator: it shows one resource of the publication at a time in the WebView, turns to
 * the next or previous resource, reports where the reader is as a start and an end locator, runs
 * the hot zone that a tap falls in, and keeps highlights as data (they are not drawn).
 */
package io.flowpub.androidsdk.navigator

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.flowpub.androidsdk.publication.Locator
import io.flowpub.androidsdk.publication.Publication
import io.flowpub.androidsdk.webview.WebView

enum class ReadingMode { Day, Night, Sepia }

enum class SpreadMode { Single, Double, Auto }

enum class TextAlignment { LEFT, JUSTIFY }

enum class AdvancedSettings { ON, OFF }

data class ViewSettings(
    val pageMargins: Int? = null,
    val fontSize: Int? = null,
    val fontFamily: String? = null,
    val readingMode: ReadingMode? = null,
    val spreadMode: SpreadMode? = null,
    val textAlignment: TextAlignment? = null,
    val advancedSettings: AdvancedSettings? = null,
    val lineHeight: Number? = null
)

data class Rect(val x: Double, val y: Double, val width: Double, val height: Double)

data class HighlightInfo(val id: String, val rects: List<Rect>)

data class SelectionInfo(
    val content: String,
    val rects: List<Rect>,
    val start: Locator,
    val end: Locator,
    val highlights: List<HighlightInfo> = emptyList()
)

data class SelectedHighlightInfo(val highlights: List<HighlightInfo>)

data class NewHighlightInfo(val id: String, val start: Locator, val end: Locator, val color: String)

/** A tap area as fractions of the reader: its bottom, right, top and left edges. */
data class HotZoneGeometry(val bottom: Double, val right: Double, val top: Double, val left: Double) {
    fun contains(x: Double, y: Double) = x >= left && x <= right && y >= top && y <= bottom
}

class HotZone(val geometry: HotZoneGeometry, val action: () -> Unit)

class Navigator private constructor(val webView: WebView) {

    private var publication: Publication? = null
    private var index = 0
    private var viewSettings = ViewSettings()
    private val locationHandlers = mutableListOf<(List<Locator>) -> Unit>()
    private val highlightSelectedHandlers = mutableListOf<(SelectedHighlightInfo) -> Unit>()
    private val selectionChangedHandlers = mutableListOf<(SelectionInfo) -> Unit>()
    private val selectionChangingHandlers = mutableListOf<(SelectionInfo) -> Unit>()
    private val resizeStartHandlers = mutableListOf<(Boolean) -> Unit>()
    private val resizedHandlers = mutableListOf<(Boolean) -> Unit>()
    private val hotZones = mutableListOf<HotZone>()
    private val highlights = linkedMapOf<String, NewHighlightInfo>()
    private var externalLinkListener: ((String) -> Unit)? = null
    private var styleSheets: List<String> = emptyList()
    private val locatorAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Locator::class.java)

    init {
        val detector = GestureDetector(webView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (webView.width == 0 || webView.height == 0) return false
                val x = e.x.toDouble() / webView.width
                val y = e.y.toDouble() / webView.height
                val zone = hotZones.firstOrNull { it.geometry.contains(x, y) } ?: return false
                zone.action()
                return true
            }
        })
        webView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    fun openPublication(publication: Publication, locator: Locator?, viewSettings: ViewSettings, callback: (Exception?) -> Unit) {
        this.publication = publication
        this.viewSettings = viewSettings
        val target = locator?.let { publication.indexOfLocator(it) }?.takeIf { it >= 0 } ?: 0
        callback(if (show(target)) null else IllegalStateException("The publication has no readable resource"))
    }

    fun openPublication(publication: Publication, locatorJson: String?, viewSettings: ViewSettings) {
        val locator = locatorJson?.let { runCatching { locatorAdapter.fromJson(it) }.getOrNull() }
        openPublication(publication, locator, viewSettings) { }
    }

    private fun show(target: Int): Boolean {
        val publication = publication ?: return false
        val url = publication.resourceUrl(target) ?: return false
        index = target
        webView.loadUrl(url)
        currentLocators()?.let { locators -> locationHandlers.toList().forEach { it(locators) } }
        return true
    }

    private fun currentLocators(): List<Locator>? {
        val publication = publication ?: return null
        val start = publication.locatorAt(index, 0) ?: return null
        val end = publication.locatorAt(index, start.resourceSize ?: 0) ?: return null
        return listOf(start, end)
    }

    fun getLocation(callback: (List<Locator>?, Exception?) -> Unit) {
        val locators = currentLocators()
        callback(locators, if (locators == null) IllegalStateException("No publication open") else null)
    }

    fun goForward(callback: (Locator?, Exception?) -> Unit) = go(index + 1, callback)

    fun goBackward(callback: (Locator?, Exception?) -> Unit) = go(index - 1, callback)

    private fun go(target: Int, callback: (Locator?, Exception?) -> Unit) {
        if (show(target)) callback(currentLocators()?.first(), null)
        else callback(null, IndexOutOfBoundsException("No resource $target"))
    }

    fun goToLocationWithAbsolutePosition(position: Int, callback: (Locator?, Exception?) -> Unit) {
        val locator = publication?.resolveAbsolutePosition(position)
        if (locator == null) {
            callback(null, IndexOutOfBoundsException("No position $position"))
            return
        }
        go(publication!!.indexOfLocator(locator), callback)
    }

    fun goToLocationWithLocatorJSON(locatorJson: String, callback: (Exception?) -> Unit) {
        val locator = runCatching { locatorAdapter.fromJson(locatorJson) }.getOrNull()
        val target = locator?.let { publication?.indexOfLocator(it) } ?: -1
        callback(if (target >= 0 && show(target)) null else IllegalArgumentException("Unknown location"))
    }

    fun setViewSettings(settings: ViewSettings) {
        viewSettings = ViewSettings(
            pageMargins = settings.pageMargins ?: viewSettings.pageMargins,
            fontSize = settings.fontSize ?: viewSettings.fontSize,
            fontFamily = settings.fontFamily ?: viewSettings.fontFamily,
            readingMode = settings.readingMode ?: viewSettings.readingMode,
            spreadMode = settings.spreadMode ?: viewSettings.spreadMode,
            textAlignment = settings.textAlignment ?: viewSettings.textAlignment,
            advancedSettings = settings.advancedSettings ?: viewSettings.advancedSettings,
            lineHeight = settings.lineHeight ?: viewSettings.lineHeight
        )
        viewSettings.fontSize?.let { webView.settings.textZoom = it * 2 }
    }

    fun setCustomStyleSheets(paths: List<String>?) {
        styleSheets = paths.orEmpty()
    }

    fun setHighlightingOnReflow(enabled: Boolean, color: String, delayMs: Int) {}

    fun setLocationChangedHandler(handler: (List<Locator>) -> Unit) {
        locationHandlers.clear()
        locationHandlers += handler
    }

    fun addLocationChangedHandler(handler: (List<Locator>) -> Unit) {
        locationHandlers += handler
    }

    fun removeLocationChangedHandler() = locationHandlers.clear()

    fun addHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        highlightSelectedHandlers += handler
    }

    fun removeHighlightSelectedHandler(handler: (SelectedHighlightInfo) -> Unit) {
        highlightSelectedHandlers -= handler
    }

    fun addSelectionChangedHandler(handler: (SelectionInfo) -> Unit) {
        selectionChangedHandlers += handler
    }

    fun addSelectionChangingHandler(handler: (SelectionInfo) -> Unit) {
        selectionChangingHandlers += handler
    }

    fun removeSelectionChangingHandlers() = selectionChangingHandlers.clear()

    fun setOnViewportResizeStartImmediateHandler(handler: (Boolean) -> Unit) {
        resizeStartHandlers.clear()
        resizeStartHandlers += handler
    }

    fun addOnViewportResizeStartImmediate(handler: (Boolean) -> Unit) {
        resizeStartHandlers += handler
    }

    fun setOnViewportResizedHandler(handler: (Boolean) -> Unit) {
        resizedHandlers.clear()
        resizedHandlers += handler
    }

    fun addOnViewportResized(handler: (Boolean) -> Unit) {
        resizedHandlers += handler
    }

    fun addHotZone(hotZone: HotZone) {
        hotZones += hotZone
    }

    fun configureHotZone(hotZone: HotZone) {
        hotZones.removeAll { it.geometry == hotZone.geometry }
        hotZones += hotZone
    }

    fun removeAllHotZones() = hotZones.clear()

    fun removeOnViewportTappedHanlder() = hotZones.clear()

    fun setExternalLinkCLickListener(listener: (String) -> Unit) {
        externalLinkListener = listener
    }

    fun addHighlights(list: List<NewHighlightInfo>) = list.forEach { highlights[it.id] = it }

    fun addHighlight(id: String, start: Locator, end: Locator, color: String) {
        highlights[id] = NewHighlightInfo(id, start, end, color)
    }

    fun updateHighlight(id: String, color: String) {
        highlights[id]?.let { highlights[id] = it.copy(color = color) }
    }

    fun removeHighlight(id: String) {
        highlights.remove(id)
    }

    fun removeHighlights(ids: List<String>?) {
        ids?.forEach { highlights.remove(it) }
    }

    fun clearSelection() {
        webView.clearFocus()
    }

    fun destroy() {
        locationHandlers.clear()
        highlightSelectedHandlers.clear()
        selectionChangedHandlers.clear()
        selectionChangingHandlers.clear()
        hotZones.clear()
        webView.destroy()
    }

    object Factory {
        fun makeNavigator(context: Context, webViewFactory: WebView.Factory): Navigator =
            Navigator(webViewFactory.makeWebView(context))
    }
}
