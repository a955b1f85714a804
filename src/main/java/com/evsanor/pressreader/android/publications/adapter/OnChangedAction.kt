/*
 * A shared do-nothing callback for places that need a () -> Unit.
 */
package com.evsanor.pressreader.android.publications.adapter

object OnChangedAction: () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
