/*
 * Filters loaded book search results down to hits that fall inside the visible range and have not
 * been returned before. The range is given as two locators, a start and an end. When both share an
 * href the range lies within one chapter; otherwise it runs from the start to the end of the first
 * chapter and from the beginning of the second chapter to the end locator. Every returned hit is
 * recorded in shownSearchHighlight, so later calls skip it until clear resets the record.
 */
package com.evsanor.pressreader.android.publications.books

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.publications.books.model.BookSearchResult
import com.evsanor.pressreader.android.publications.books.model.getFormattedHref
import io.flowpub.androidsdk.publication.Locator

@Suppress("DEPRECATION")
class BookSearchHelper {
    /**
     * Used as a set of hit ids; the Unit values carry no data.
     */
    val shownSearchHighlight = mutableMapOf<String, Unit>()

    fun getBookSearchResult(
        resource: Resource<BookSearchResult>?,
        location: List<Locator>
    ): BookSearchResult {
        // A null, non-Loaded or empty result all produce an empty BookSearchResult.
        if (resource == null) return BookSearchResult()
        (resource as? Resource.Loaded)?.let {
            if (it.data.result.isNotEmpty()) {
                return getBookSearchResult(it.data, location)
            }
        }
        return BookSearchResult()
    }

    private fun getBookSearchResult(
        searchResult: BookSearchResult,
        location: List<Locator>
    ): BookSearchResult {
        // Any locator list other than exactly a start and an end produces an empty result.
        if (location.size != 2) {
            return BookSearchResult()
        }
        if (location[0].href == location[1].href) {
            val result = searchResult.result.filter {
                val href = it.bookLink.link.getFormattedHref()
                val startRelativePosition = location[0].locations?.relativePosition ?: 0
                val endRelativePosition = location[1].locations?.relativePosition ?: 0
                val hrefEquals = href == location[0].href
                val inRange = it.searchQueryRelativePosition in
                    startRelativePosition..endRelativePosition
                // The check and the recording happen inside the same filter pass, so a repeated id
                // later in the same list is dropped after its first match.
                val showed =
                    !shownSearchHighlight.containsKey(it.id)
                (hrefEquals && inRange && showed).also { matched ->
                    if (matched) shownSearchHighlight[it.id] = Unit
                }
            }
            return BookSearchResult(searchResult.query, result)
        } else {
            val result = searchResult.result.filter {
                val href = it.bookLink.link.getFormattedHref()
                val startRelativePosition: Int = location[0].locations?.relativePosition ?: 0
                // The first chapter's range runs from the start position to the resource size,
                // which is the end of that resource; with start 120 and size 400, a hit at 350 in
                // the first href matches.
                val endRelativePosition: Int = location[0].resourceSize ?: 0
                val requestedLocationPosition: Int = location[1].locations?.relativePosition ?: 0
                val showed =
                    !shownSearchHighlight.containsKey(it.id)
                val hrefEqualsFirst = href == location[0].href
                val inRange = it.searchQueryRelativePosition in (startRelativePosition..endRelativePosition)
                val hrefEqualsLast = href == location[1].href
                // In the second chapter, only hits from its beginning up to the end locator's
                // position count; with a position of 80, a hit at 90 is excluded.
                val inLastChapterRange = it.searchQueryRelativePosition in 0..requestedLocationPosition
                ((hrefEqualsFirst && inRange && showed) or
                    (hrefEqualsLast && inLastChapterRange && showed)).also { matched ->
                    if (matched) shownSearchHighlight[it.id] = Unit
                }
            }
            return BookSearchResult(searchResult.query, result)
        }
    }

    /**
     * Empties the record of returned hits, so hits that were already returned can be returned
     * again.
     */
    fun clear() {
        shownSearchHighlight.clear()
    }
}
