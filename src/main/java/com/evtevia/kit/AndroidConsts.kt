/*
 * Holds two fixed integer request codes, 111 and 222, in a companion object.
 */
package com.evtevia.kit

class AndroidConsts {
    companion object {
        val USER_EMAIL_REQUEST_CODE = 111
        val WEBVIEW_CLOSED_REQUEST_CODE = 222
    }
}
