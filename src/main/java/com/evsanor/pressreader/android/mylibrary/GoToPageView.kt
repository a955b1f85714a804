/*
 * Navigation target carrying a library item, keyed by that item's cid.
 */
package com.evsanor.pressreader.android.mylibrary

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem

class GoToPageView(val myLibraryItem: MyLibraryItem) : MyLibraryNavigation(myLibraryItem.cid)
