/*
 * Shared callback that takes a nullable Boolean and ignores it.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller

internal object TocItemTappedNoOp : (Boolean?) -> Unit {

    override fun invoke(p1: Boolean?) { }

}
