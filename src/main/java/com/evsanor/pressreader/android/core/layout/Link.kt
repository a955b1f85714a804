/*
 * Holds a clickable page link and reads such links from XML through Android SAX element listeners.
 * Loader.load only registers callbacks. They fire while the caller parses: attributes and child
 * rect values are collected, and one Link is added each time the element ends.
 */
package com.evsanor.pressreader.android.core.layout

import android.sax.Element
import org.xml.sax.Attributes

data class Link(
    val type: String,
    private val _target: String,
    val rects: List<LayoutRect> = mutableListOf()
) {
    val target: String by lazy {
        val link = _target
        if (hasScheme(link)) link else "http://$link"
    }

    private fun hasScheme(url: String) =
        (url.startsWith("http")
                || url.startsWith("mailto:")
                || url.startsWith("tel:"))

    class Loader(private val element: Element) {
        val links: MutableList<Link> = mutableListOf()

        fun load() {
            var type = ""
            var target = ""
            val rects = mutableListOf<LayoutRect>()

            element.setStartElementListener { attributes: Attributes ->
                type = attributes.getValue("type") ?: ""
                target = attributes.getValue("target") ?: ""
            }

            element.getChild("rect")
                .setEndTextElementListener { text ->
                    val rect = LayoutRect.create(text)
                    if (rect != null) {
                        rects.add(rect)
                    }
                }

            element.setEndElementListener {
                // The rects are copied before clearing so that each Link keeps its own list rather
                // than a shared one.
                links.add(Link(type, target, ArrayList(rects)))
                rects.clear()
            }
        }

        fun reset() {
            links.clear()
        }
    }
}
