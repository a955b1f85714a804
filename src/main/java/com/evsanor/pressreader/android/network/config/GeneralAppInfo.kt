/*
 * Holds device, app and client details that DqRequest copies into its client-info and
 * authentication XML blocks.
 */
package com.evsanor.pressreader.android.network.config

data class GeneralAppInfo (
    val codeVersion: String,
    val appVersion: String?,
    val systemManufacturer: String,
    val systemModel: String,
    val affiliation: String,
    val serviceName: String,
    val deviceUserName: String?,
    val networkOperatorName: String,
    val clientNumber: Int
)
