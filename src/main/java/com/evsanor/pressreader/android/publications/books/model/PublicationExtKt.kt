/*
 * Extension helpers over the Flow SDK publication types. They sum resource text lengths into a
 * publication size, strip the fragment from a link href, test whether a locator is close to the
 * end, and turn a start/end locator pair into reading-map frames for analytics. The helpers share
 * no state and call none of each other.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.evsanor.pressreader.android.core.analytics.readingmap.model.book.ReadingFragment
import com.evsanor.pressreader.android.core.analytics.readingmap.model.book.ReadingFrame

import io.flowpub.androidsdk.publication.Link
import io.flowpub.androidsdk.publication.Locator
import io.flowpub.androidsdk.publication.Publication

/**
 * calculates whole publication size based on resources text length
 */
fun Publication.size(): Int {
    // A null resource list and an empty one both give 0.
    return processedResources?.asSequence()?.map { it.textLength }?.fold(0) { acc, i ->
        acc + i
    } ?: 0
}

fun Link.getFormattedHref(): String {
    val href = this.href
    // Cuts at the last '#', so "ch1.xhtml#sec2" becomes "ch1.xhtml"; an href without '#' is
    // returned unchanged.
    val fragmentDivider = href.lastIndexOf('#')
    return if (fragmentDivider != -1) {
        href.substring(0, fragmentDivider)
    } else {
        href
    }
}

val Locator.isLastPage: Boolean
    get() {
        val lastChapterIndex =
            this.publicationSize ?: return false
        val currentChapterIndex = (this.locations?.position ?: 0)
        // True when fewer than 10 positions remain: with publicationSize 500 and position 491 the
        // gap is 9. A missing position counts as 0.
        return lastChapterIndex - currentChapterIndex < 10
    }

fun List<Locator>.toReadingFrames(): List<ReadingFrame> {
    // Only a pair of locators (start, end) yields fragments; any other count gives a frame with no
    // fragments.
    val fragments = when (this.size) {
        2 -> {
            // Both ends lie in one resource, so a single fragment covers them. A missing end
            // offset falls back to the resource size, and a missing end position falls back to the
            // publication size, then 0.
            if (this[0].href == this[1].href) {
                listOf(
                    ReadingFragment(
                        filename = this[0].href,
                        fragmentStartOffset = this[0].locations?.relativePosition ?: 0,
                        fragmentEndOffset = this[1].locations?.relativePosition
                            ?: this[1].resourceSize ?: 0,
                        absoluteStartOffset = this[0].locations?.position ?: 0,
                        absoluteEndOffset = this[1].locations?.position ?: this[1].publicationSize ?: 0
                    )
                )
            } else {
                // The span crosses into the next resource, so it is split at the boundary between
                // the two. Both fragments use start position plus the first resource size as that
                // boundary: position 1000 and resourceSize 300 give 1300.
                listOf(
                    ReadingFragment(
                        filename = this[0].href,
                        fragmentStartOffset = this[0].locations?.relativePosition ?: 0,
                        fragmentEndOffset = this[0].resourceSize ?: 0,
                        absoluteStartOffset = this[0].locations?.position ?: 0,
                        absoluteEndOffset = (this[0].locations?.position ?: 0) + (this[0].resourceSize
                            ?: 0)
                    ),
                    ReadingFragment(
                        filename = this[1].href,
                        fragmentStartOffset = 0,
                        fragmentEndOffset = this[1].locations?.relativePosition
                            ?: this[1].resourceSize ?: 0,
                        absoluteStartOffset = (this[0].locations?.position ?: 0) + (this[0].resourceSize
                            ?: 0),
                        absoluteEndOffset = this[1].locations?.position
                            ?: this[1].publicationSize ?: 0
                    )
                )
            }
        }
        else -> {
            listOf()
        }
    }
    // The result always holds exactly one frame, even when its fragment list is empty.
    return listOf(
        ReadingFrame(
            fragments = fragments
        )
    )
}
