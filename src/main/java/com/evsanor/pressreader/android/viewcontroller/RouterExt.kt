/*
 * Pops every PopupViewController found on this router's backstack.
 */
package com.evsanor.pressreader.android.viewcontroller

import com.bluelinelabs.conductor.Router

fun Router.closePopupViewControllers() {
    backstack.filter { it.controller is PopupViewController }.forEach { popController(it.controller) }
}
