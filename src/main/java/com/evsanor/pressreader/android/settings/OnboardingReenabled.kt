/*
 * Immutable holder for a single integer status, with data-class equality and copy.
 */
package com.evsanor.pressreader.android.settings

data class OnboardingReenabled(val status: Int)
