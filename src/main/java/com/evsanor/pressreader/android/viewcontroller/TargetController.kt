/*
 * Callback for passing a finished controller's result code and intent.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.content.Intent

interface TargetController {
    fun onCompleted(source: BaseViewController, resultCode: Int, intent: Intent?): Boolean
}
