package com.evsanor.pressreader.android.network

import android.net.ConnectivityManager

/**
 * Tells whether the device has a network connection.
 */
class NetworkManager(private val connectivityManager: ConnectivityManager?) {

    @Suppress("DEPRECATION")
    val isNetworkAvailable: Boolean
        get() = connectivityManager?.activeNetworkInfo?.isConnected == true
}
