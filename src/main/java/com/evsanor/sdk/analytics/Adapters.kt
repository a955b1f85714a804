/*
 * Extension functions map internal newspaper, library item, article and purchase models into
 * tracking types for analytics. Library item fields come from its nullable issue, so they are null
 * when it has none.
 */
package com.evsanor.sdk.analytics

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem

internal fun Newspaper.toAnalyticsNewspaper(): TrackingIssue {
    return TrackingIssue(
        cid = cid,
        title = title,
        slug = slug,
        issaueDate = issueDate,
        type = type?.analyticsName,
    )
}

internal fun MyLibraryItem.toAnalyticsMyLibraryItem(): TrackingIssue {
    return TrackingIssue(
        cid = cid,
        title = issue?.title,
        slug = issue?.slug,
        issaueDate = issue?.date,
        type = type?.analyticsName,
    )
}

internal fun Article.toAnalyticsArticle(): TrackingArticle {
    // Uses the source's creation time whenever a source exists, and falls back to the issue date
    // only when the source is null.
    val date = if (source != null) {
        source?.created
    } else {
        issue?.date
    }

    return TrackingArticle(
        slug = sourceSlug,
        title = title?.text,
        issueDate = date,
    )
}

internal fun AnalyticsTracker.PurchaseItem.toPurchaseItem(): TrackingPurchaseItem {
    return TrackingPurchaseItem(this)
}
