/*
 * Error state of an ActionState, carrying a typed error payload.
 */
package com.evsanor.pressreader.android.core

data class Error<T>(val error: T) : ActionState()
