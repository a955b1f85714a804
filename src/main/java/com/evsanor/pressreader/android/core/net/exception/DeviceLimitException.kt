/*
 * A ResponseException that also carries the account's device list and the user name in a Bundle,
 * under the keys "devices" and "username".
 */
package com.evsanor.pressreader.android.core.net.exception

import android.os.Bundle

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice

import java.util.ArrayList

class DeviceLimitException(responseErrorCode:Int, responseErrorMessage:String?,
                           devices: ArrayList<AccountDevice>?,username:String?) : ResponseException(responseErrorCode, responseErrorMessage) {
    private val data = Bundle()

    /**
     * The setters run during construction and can be called again later to overwrite the same
     * keys. Null values are stored as null entries.
     */
    init {
        setDevices(devices)
        setUsername(username)
    }

    fun getData(): Bundle {
        return data
    }

    fun setUsername(username: String?) {
        data.putString("username", username)
    }

    fun setDevices(devices: ArrayList<AccountDevice>?) {
        data.putParcelableArrayList("devices", devices)
    }

}
