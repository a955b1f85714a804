/*
 * Holds one page's number, kept as text, plus its name, width and height. The secondary
 * constructor reads the same attributes as the mapper, and toInt throws when width or height is
 * missing or non-numeric.
 */
package com.evsanor.pressreader.android.radio.model

import org.xml.sax.Attributes

class RadioPage(
        val number: String,
        val title: String,
        val width: Int,
        val height: Int) {
    constructor(attributes: Attributes) :
            this(
                    attributes.getValue("page-number"),
                    attributes.getValue("page-name"),
                    attributes.getValue("page-width").toInt(),
                    attributes.getValue("page-height").toInt()
            )

}
