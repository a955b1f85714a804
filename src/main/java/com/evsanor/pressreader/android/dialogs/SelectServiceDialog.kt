/*
 * Shows a themed list of services by display name and calls the callback with the one the user
 * taps. The dialog closes on the tap.
 */
package com.evsanor.pressreader.android.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

object SelectServiceDialog {
    fun show(context: Context, allServices: List<Service>, callback: (service: Service) -> Unit) {
        // The labels keep the order of allServices, so the tapped index maps straight back to its
        // service.
        val ss = allServices.map { service -> service.displayName }.toTypedArray()
        val wrapper = ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        val builder = AlertDialog.Builder(wrapper)

        builder.setTitle(R.string.authorization_select_service).setItems(ss) { dialog, which ->
            dialog.dismiss()
            // The dialog is dismissed before the callback runs. Dismissing it without a choice
            // invokes nothing. An empty list shows a dialog with only a title.
            callback(allServices[which])
        }

        val alert = builder.create()
        alert.show()
    }
}
