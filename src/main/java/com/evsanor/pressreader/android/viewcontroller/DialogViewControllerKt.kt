/*
 * Lets a controller hosted in DialogViewController reset the dialog's cached size or toggle its
 * visibility; with any other parent nothing happens. The JvmName wrappers give Java callers
 * distinct static names.
 */
@file:JvmName("DialogViewControllerKt")

package com.evsanor.pressreader.android.viewcontroller

fun BaseViewController.requestDialogLayout() {
    (parentController as? DialogViewController)?.clearListViewHeight()
}

fun BaseViewController.setDialogVisibility(isVisible: Boolean) {
    ((parentController as? DialogViewController)?.setDialogVisibility(isVisible))
}

@JvmName("requestDialogLayoutOf")
fun requestDialogLayout(controller: BaseViewController) = controller.requestDialogLayout()

@JvmName("setDialogVisibilityOf")
fun setDialogVisibility(controller: BaseViewController, isVisible: Boolean) = controller.setDialogVisibility(isVisible)
