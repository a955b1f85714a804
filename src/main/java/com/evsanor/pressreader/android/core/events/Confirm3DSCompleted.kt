/*
 * Event carrying a success flag; data class equality compares only isSuccess.
 */
package com.evsanor.pressreader.android.core.events

data class Confirm3DSCompleted(val isSuccess: Boolean)
