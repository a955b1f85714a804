package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem

/**
 *
 * Event triggered when a book has finished downloading.
 */
data class BookDownloadComplete(val myLibraryItem: MyLibraryItem)
