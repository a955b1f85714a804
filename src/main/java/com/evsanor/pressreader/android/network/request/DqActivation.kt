/*
 * Service activation credentials plus a validity flag that DqRequest.check tests.
 */
package com.evsanor.pressreader.android.network.request

data class DqActivation (
    val serviceName: String,
    val userName: String?,
    val activationNumber: String?,
    val serverUrl: String?,
    val isValid: Boolean)
