package com.evsanor.pressreader.android.mylibrary

/**
 * Where the library sends the user for a title: its page view or a new order.
 */
sealed class MyLibraryNavigation(val cid: String)

/** Order the issue of that date; forceDownload starts its download once ordered. */
class GoToNewOrder(cid: String, val date: String, val forceDownload: Boolean) : MyLibraryNavigation(cid)
