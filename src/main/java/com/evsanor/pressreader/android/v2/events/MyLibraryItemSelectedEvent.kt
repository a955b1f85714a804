package com.evsanor.pressreader.android.v2.events

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem

/**
 * Posted when a downloaded issue is ticked (add) or unticked in the library's selection mode.
 */
class MyLibraryItemSelectedEvent(val item: MyLibraryItem, val add: Boolean)
