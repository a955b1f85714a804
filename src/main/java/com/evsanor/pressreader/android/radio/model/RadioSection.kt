/*
 * Holds a section title and a growable article list, built from given articles or from an XML
 * element's name attribute.
 */
package com.evsanor.pressreader.android.radio.model

import org.xml.sax.Attributes

class RadioSection {
    val title: String
    val articles: MutableList<RadioArticle> = ArrayList()

    constructor(title: String, articles: List<RadioArticle>) {
        this.title = title
        this.articles.addAll(articles)
    }

    constructor(attributes: Attributes) {
        this.title = attributes.getValue("name")
    }
}
