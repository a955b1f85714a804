package com.evsanor.pressreader.android.v2.events

import com.evsanor.pressreader.android.localstore.ViewMode

/**
 * Posted on the RxBus when the reader picks the list or grid view of the downloaded items.
 */
class DownloadViewModeEvent(val mode: ViewMode)
