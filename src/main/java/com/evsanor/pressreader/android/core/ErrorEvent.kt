/*
 * Title, message and two button actions for an error dialog.
 */
package com.evsanor.pressreader.android.core

data class ErrorEvent(
        val title: String,
        val message: String,
        val positiveAction: ErrorAction,
        val negativeAction: ErrorAction
)
