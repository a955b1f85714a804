/*
 * Declares two sponsor PDF tap events, each given the Activity, list position and title.
 */
package com.evsanor.pressreader.android.core.analytics

import android.app.Activity

interface SelfPubAnalyticsTracker {
    fun PR_SponsorPDF_tap_Carousel(activity: Activity, listPosition: Int, title: String)
    fun PR_SponsorPDF_tap_WelcomeMessage(activity: Activity, listPosition: Int, title: String)
}
