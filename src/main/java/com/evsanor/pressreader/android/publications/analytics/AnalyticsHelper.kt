/*
 * Builds a lowercase catalog path from the filter's analytics path and an optional search query,
 * then reports it through the analytics tracker.
 */
package com.evsanor.pressreader.android.publications.analytics

import android.app.Activity
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.di.ServiceLocator
import java.util.Locale
import kotlin.math.min

class AnalyticsHelper {
    companion object {
        fun trackAction(activity: Activity, filter: NewspaperFilter?, searchQuery: String? = null) {
            val actionPathBuilder = StringBuilder()
            val categoryPath = filter?.analyticsPath

            // The all category adds nothing to the path, so it behaves like a null or empty path
            // and leaves only the query part.
            if ("all" != categoryPath) {
                if (!categoryPath.isNullOrEmpty()) {
                    actionPathBuilder.append("/").append(categoryPath)
                }
            }

            if (!searchQuery.isNullOrEmpty()) {
                actionPathBuilder.append("/").append("filter=").append(searchQuery)
            }
            // With no category and no query, the path falls back to a single slash so the tracker
            // is never given an empty string.
            if (actionPathBuilder.isEmpty()) {
                actionPathBuilder.append("/")
            }
            val actionPath = actionPathBuilder.toString().toLowerCase(Locale.US)
            // The path is cut to at most 100 characters. For example, category news with query
            // Paris gives /news/filter=paris, which is 18 characters and is sent whole.
            val size = min(100, actionPath.length)

            ServiceLocator.getInstance().analyticsTracker.PR_Catalog(
                activity,
                actionPath.substring(0, size)
            )
        }
    }
}
