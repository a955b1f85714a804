/*
 * One-shot event: take returns this event the first time, then null.
 */
package com.evsanor.pressreader.android.core

class ActionEvent {
    var isHandled = false
        private set

    fun take(): ActionEvent? =
        if (isHandled) null
        else {
            isHandled = true
            this
        }
}
