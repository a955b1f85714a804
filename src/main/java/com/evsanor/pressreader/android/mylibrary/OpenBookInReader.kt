/*
 * Callback run with opened-book details that asks the navigation controller for a reader intent
 * built from the stored item's book and sample flag, then starts it from the router's activity,
 * doing nothing when the router has no activity.
 */
package com.evsanor.pressreader.android.mylibrary

import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.core.mylibrary.book.MyLibraryBookItem
import com.evsanor.pressreader.android.di.ServiceLocator

import kotlin.jvm.internal.Lambda

internal class OpenBookInReader
    (private val myLibraryBookItem: MyLibraryBookItem, private val router: Router) :
    Lambda<Unit>(1), Function1<OpenBookHelper.OpenBookDetails, Unit> {
    override fun invoke(it: OpenBookHelper.OpenBookDetails) {
        val bookReaderIntent =
            ServiceLocator.getInstance().navigationController
                .getBookReaderView(myLibraryBookItem.book, myLibraryBookItem.isSample)
        router.activity?.startActivity(bookReaderIntent)
    }
}
