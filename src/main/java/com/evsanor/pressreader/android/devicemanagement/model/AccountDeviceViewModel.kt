/*
 * Display form of a device, with its activity time as a Date and a current-device flag.
 */
package com.evsanor.pressreader.android.devicemanagement.model

import java.util.Date

data class AccountDeviceViewModel(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Date,
    val isCurrentDevice: Boolean
)
