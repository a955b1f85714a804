/*
 * Event holding a MyLibraryItem; as a plain class, instances compare by identity.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem

class MyLibraryItemRedownload(val item: MyLibraryItem)
