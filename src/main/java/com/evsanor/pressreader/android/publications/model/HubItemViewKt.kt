/*
 * Converts hub model lists into view items: newspapers are wrapped directly as publications, and
 * each featured item is mapped by its hotspot type. Featured publications become a Newspaper built
 * by toNewspaper, documents are wrapped as FeaturedDocument, and empty slots become a placeholder.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.Newspaper

fun List<HubItem.Newspaper>.toHubItemViewPublications(): List<HubItemView.Publication> {
    return map { HubItemView.Publication(it) }
}

fun List<HubItem.FeaturedContent>.featuredContentToHubItemView(): List<HubItemView.FeaturedContent<out HubItem>> {
    return map {
        when (it.content.type) {
            // The cast depends on the type tag matching the content's actual subclass; a mismatch
            // throws ClassCastException.
            FeaturedContent.FeaturedContentHotSpotType.PUBLICATION -> HubItemView.FeaturedContentNewspaper(
                HubItem.Newspaper(
                    (it.content as FeaturedContent.FeaturedContentPublication)
                        .data
                        .toNewspaper(),
                    true,
                    true,
                    true
                )
            )
            FeaturedContent.FeaturedContentHotSpotType.DOCUMENT -> HubItemView.FeaturedContentDocument(
                HubItem.FeaturedDocumentItem(
                    (it.content as FeaturedContent.FeaturedContentDocument).data.toFeaturedDocument()
                )
            )
            FeaturedContent.FeaturedContentHotSpotType.EMPTY -> HubItemView.FeaturedContentPlaceholder()
        }
    }
}

fun FeaturedPublication.toNewspaper(): Newspaper {
    return Newspaper().also {
        it.setCid(cid)
        it.setTitle(displayName)
        it.latestIssueDate = latestIssue?.issueDate
        // A missing latest issue or first page gives a preview size of 0 instead of null.
        it.setPreviewHeight(latestIssue?.firstPage?.height ?: 0)
        it.setPreviewWidth(latestIssue?.firstPage?.width ?: 0)
    }
}

fun Document.toFeaturedDocument(): FeaturedDocument {
    return FeaturedDocument(this)
}
