/*
 * Sealed base for action states, so a when over its subclasses can be exhaustive.
 */
package com.evsanor.pressreader.android.core

sealed class ActionState
