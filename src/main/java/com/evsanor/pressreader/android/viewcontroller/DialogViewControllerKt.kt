@file:JvmName("DialogViewControllerKt")

package com.evsanor.pressreader.android.viewcontroller

/**
 * Does nothing unless the parent controller is a DialogViewController.
 */
fun BaseViewController.requestDialogLayout() {
    (parentController as? DialogViewController)?.clearListViewHeight()
}

fun BaseViewController.setDialogVisibility(isVisible: Boolean) {
    ((parentController as? DialogViewController)?.setDialogVisibility(isVisible))
}
