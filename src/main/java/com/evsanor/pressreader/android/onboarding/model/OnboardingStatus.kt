/*
 * Lists the onboarding states with the integer codes they are stored under; valueOf maps any
 * unrecognised code, such as 5, to UNKNOWN.
 */
package com.evsanor.pressreader.android.onboarding.model

enum class OnboardingStatus(val value: Int) {
    UNKNOWN(-1),
    NOT_COMPLETED(0),
    COMPLETED(1),
    CANCELLED_OR_ABORTED(2);

    companion object {
        fun valueOf(value: Int): OnboardingStatus {
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
