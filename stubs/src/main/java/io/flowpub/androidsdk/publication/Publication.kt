/*
 * Stand-in for the flowpub reader SDK (io.flowpub.androidsdk), which no registry here serves.
 * A plain replacement: a publication is read from its Readium manifest (readingOrder and toc),
 * positions are character offsets over the text of its resources, and the navigator shows one
 * resource at a time in a WebView.
 */
package io.flowpub.androidsdk.publication

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

enum class PublicationTypes { Readium }

data class Link(
    val href: String,
    val type: String? = null,
    val title: String? = null,
    val children: List<Link>? = null
)

data class Location(
    val fragments: List<String>? = null,
    val progression: Double? = null,
    val position: Int? = null,
    val totalProgression: Double? = null,
    val relativePosition: Int? = null,
    val partialCfi: String? = null
)

data class Locator(
    val href: String,
    val type: String? = null,
    val title: String? = null,
    val locations: Location? = null,
    val publicationSize: Int? = null,
    val resourceSize: Int? = null
)

/** A resource of the reading order with the length of its text. */
data class ProcessedResource(val href: String, val textLength: Int)

class Publication(
    val baseUrl: String,
    val readingOrder: List<Link>,
    val toc: List<Link>,
    val processedResources: List<ProcessedResource>?
) {

    private val size: Int get() = processedResources?.sumOf { it.textLength } ?: 0

    /** Where each toc entry starts. */
    val tocPositionList: List<Locator>
        get() = flatten(toc).mapNotNull { resolveLink(it) }

    private fun flatten(links: List<Link>): List<Link> = links.flatMap { listOf(it) + flatten(it.children.orEmpty()) }

    private fun start(index: Int): Int = processedResources.orEmpty().take(index).sumOf { it.textLength }

    private fun indexOf(href: String): Int {
        val plain = href.substringBefore('#')
        return processedResources.orEmpty().indexOfFirst { it.href == plain }
    }

    fun resourceUrl(index: Int): String? = processedResources?.getOrNull(index)?.let { baseUrl + it.href }

    internal fun locatorAt(index: Int, relative: Int): Locator? {
        val resource = processedResources?.getOrNull(index) ?: return null
        val offset = relative.coerceIn(0, resource.textLength)
        return Locator(
            href = resource.href,
            type = readingOrder.getOrNull(index)?.type,
            title = titleOf(resource.href),
            locations = Location(position = start(index) + offset, relativePosition = offset),
            publicationSize = size,
            resourceSize = resource.textLength
        )
    }

    internal fun indexOfLocator(locator: Locator): Int = indexOf(locator.href)

    private fun titleOf(href: String): String? = flatten(toc).firstOrNull { it.href.substringBefore('#') == href }?.title

    /** The locator of an absolute character position, or null past the end. */
    fun resolveAbsolutePosition(position: Int): Locator? {
        var start = 0
        processedResources.orEmpty().forEachIndexed { index, resource ->
            if (position < start + resource.textLength) return locatorAt(index, position - start)
            start += resource.textLength
        }
        return null
    }

    /** The locator of a character position inside the linked resource. */
    fun resolveRelativePosition(relativePosition: Int, link: Link): Locator? {
        val index = indexOf(link.href)
        return if (index < 0) null else locatorAt(index, relativePosition)
    }

    /** The start of the linked resource. */
    fun resolveLink(link: Link): Locator? = resolveRelativePosition(0, link)

    object Factory {
        /**
         * Reads the manifest at manifestUrl and the text of each resource it lists, off the main
         * thread; the callback runs on the main thread.
         */
        fun makePublication(
            context: Context,
            type: PublicationTypes,
            manifestUrl: String,
            callback: (Publication?, Exception?) -> Unit
        ) {
            val main = Handler(Looper.getMainLooper())
            Thread {
                try {
                    val publication = read(manifestUrl)
                    main.post { callback(publication, null) }
                } catch (e: Exception) {
                    main.post { callback(null, e) }
                }
            }.start()
        }

        private fun read(manifestUrl: String): Publication {
            val baseUrl = manifestUrl.substring(0, manifestUrl.lastIndexOf('/') + 1)
            val manifest = JSONObject(fetch(manifestUrl))
            val readingOrder = links(manifest.optJSONArray("readingOrder"))
            val toc = links(manifest.optJSONArray("toc"))
            val resources = readingOrder.map { link ->
                val text = fetch(baseUrl + link.href).replace(Regex("<[^>]*>"), "")
                ProcessedResource(link.href, text.length)
            }
            return Publication(baseUrl, readingOrder, toc, resources)
        }

        private fun links(array: JSONArray?): List<Link> {
            array ?: return emptyList()
            return (0 until array.length()).map { i ->
                val item = array.getJSONObject(i)
                Link(
                    href = item.getString("href"),
                    type = item.optString("type").ifEmpty { null },
                    title = item.optString("title").ifEmpty { null },
                    children = item.optJSONArray("children")?.let { links(it) }
                )
            }
        }

        private fun fetch(url: String): String {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("HTTP ${connection.responseCode} for $url")
                }
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }
    }
}
