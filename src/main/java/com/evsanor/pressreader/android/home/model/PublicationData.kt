/*
 * Holds the mutable state of a publication section, with helpers to pick which list to show and to
 * copy another instance's fields.
 */
package com.evsanor.pressreader.android.home.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createEmptyFilter
import com.evsanor.pressreader.android.publications.model.HubItem

data class PublicationData(
        var isSingleTitle: Boolean = false,
        var thumbnailUrl: String? = null,
        var filter: NewspaperFilter = createEmptyFilter(),
        var newspapers: List<HubItem.Newspaper> = emptyList(),
        var issues: List<HubItem.Newspaper> = emptyList(),
        var latestIssues: HashMap<String, List<HubItem.Newspaper>> = hashMapOf()
) {
    /**
     * Falls back to newspapers only when issues is empty; for example, no issues and three
     * newspapers yields the three newspapers.
     */
    fun getData() = issues.ifEmpty { newspapers }

    /**
     * Assigns references, so afterwards both objects share the same lists, filter and latestIssues
     * map.
     */
    fun copyFrom(data: PublicationData) {
        isSingleTitle = data.isSingleTitle
        thumbnailUrl = data.thumbnailUrl
        filter = data.filter
        newspapers = data.newspapers
        issues = data.issues
        latestIssues = data.latestIssues
    }

    companion object {
        val Empty = PublicationData()
    }
}
