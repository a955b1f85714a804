/*
 * Singleton ActionState for an operation still in progress.
 */
package com.evsanor.pressreader.android.core

object Loading : ActionState()
