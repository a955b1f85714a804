package com.evsanor.pressreader.android.v2.thumbnail.view

import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * Takes a hub item's display options onto the thumbnail before it is bound.
 */
fun ThumbnailView.applyViewOptions(item: HubItem.Newspaper) {
    showTitle = item.showTitle
    showDate = item.showDate
    showDownload = item.showDownload
}
