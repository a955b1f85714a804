/*
 * Shared callback taking a nullable Boolean and a nullable Exception that ignores both.
 */
package com.evsanor.pressreader.android.publications.books.viewcontroller

internal object RightTapHotZoneNoOp : Function2<Boolean?, Exception?, Unit> {
    override fun invoke(
        p1: Boolean?,
        p2: Exception?
    ) { }
}
