package com.evsanor.sdk

import android.content.Context
import com.evsanor.pressreader.android.core.auth.DeviceAuthorizationChecker

object Dialogs {

    /**
     * Creates platform dialog with list of available application services
     *
     * @param context - [Context][android.content.Context] to use to create dialog, shouldn't be null.
     * @param items - array containing names of available services, shouldn't be null.
     * @param callback - Service selection callback, shouldn't be null.
     */
    @JvmStatic
    fun showChooseServiceDialog(context: Context, items: Array<String>, callback: PressReader.ServiceChooserCallback) {
        // Adapts the public SDK callback to the core checker's callback type, so SDK callers never
        // see the internal interface. The index is forwarded unchanged.
        DeviceAuthorizationChecker.showChooseServiceDialog(context, items, object : DeviceAuthorizationChecker.ServiceChooserCallback{
            override fun onChosen(index: Int) {
                callback.onChosen(index)
            }
        })
    }
}
