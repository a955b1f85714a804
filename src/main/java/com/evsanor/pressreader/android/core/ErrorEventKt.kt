/*
 * Shows an ErrorEvent as a platform AlertDialog and does nothing for a null or finishing activity.
 * Cancelling the dialog runs the negative callback, just as pressing the negative button does.
 */
@file:JvmName("ErrorEventKt")

package com.evsanor.pressreader.android.core

import android.app.Activity
import android.app.AlertDialog

fun ErrorEvent.showDialog(activity: Activity?) {
    if (activity == null || activity.isFinishing) {
        return
    }

    AlertDialog.Builder(activity).apply {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveAction.name) { _, _ -> positiveAction.callback?.run() }
        setNegativeButton(negativeAction.name) { _, _ -> negativeAction.callback?.run() }
        setOnCancelListener { negativeAction.callback?.run() }
    }.show()
}
