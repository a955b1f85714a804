/*
 * A named dialog button with an optional callback run when it is chosen.
 */
package com.evsanor.pressreader.android.core

data class ErrorAction(val name: String, val callback: Runnable?) {

}
