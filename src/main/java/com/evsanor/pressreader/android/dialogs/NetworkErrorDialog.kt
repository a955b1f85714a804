/*
 * Shows a server-error alert with Retry and Cancel buttons and calls the matching callback when
 * one is pressed. The dialog is cancelable by default and sets no cancel listener. Dismissing it
 * with Back or a touch outside therefore calls neither callback.
 */
package com.evsanor.pressreader.android.dialogs

import android.app.AlertDialog
import android.content.Context
import com.evsanor.pressreader.android.R

object NetworkErrorDialog {
    fun show(context: Context, positiveCallback: () -> Unit, negativeCallback: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(R.string.error_dialog_title)
            .setMessage(R.string.error_contacting_server).setPositiveButton(R.string.btn_retry) { _, _ ->
                positiveCallback()
            }.setNegativeButton(R.string.btn_cancel) { _, _ ->
                negativeCallback()
            }.show()
    }
}
