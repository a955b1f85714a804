/*
 * Holds the data carried by a successful action state.
 */
package com.evsanor.pressreader.android.core

data class Success<out T>(val data: T) : ActionState()
