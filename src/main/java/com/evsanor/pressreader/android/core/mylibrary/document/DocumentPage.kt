/*
 * Builds a layout `Page` from one page of a document format. The number, name and section all come
 * from the page number. The rect spans the page size from the origin, and only elements of type
 * "Hyperlink" become links.
 */
package com.evsanor.pressreader.android.core.mylibrary.document

import com.evsanor.pressreader.android.core.layout.LayoutRect
import com.evsanor.pressreader.android.core.layout.Link
import com.evsanor.pressreader.android.core.layout.Page
import com.evsanor.pressreader.android.publications.model.Document

class DocumentPage : Page {
    val data: Document.Format.Page

    constructor(data: Document.Format.Page) : super() {
        this.data = data
        mNumber = data.pageNumber
        mName = mNumber.toString()
        mSection = mNumber.toString()
        mZoomScales = intArrayOf(50, 50)
        mRect = LayoutRect(0, 0, data.width, data.height)
        // Stays null when the page has no elements. `toInt` drops any fraction of an area
        // coordinate, so 10.7 becomes 10.
        mLinks = data.elements?.filter { it.type == "Hyperlink" }?.map { link ->
            Link(link.type, link.url, link.areas.map { LayoutRect(it.x.toInt(), it.y.toInt(), it.width.toInt(), it.height.toInt()) })
        }?.toList()

    }
}
