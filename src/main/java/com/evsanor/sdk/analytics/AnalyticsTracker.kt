package com.evsanor.sdk.analytics

import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker as PCoreAnalyticsTracker

/**
 * A tracker that an SDK host hands to PressReader.init; the SDK reports its events to the core
 * tracker it returns.
 */
interface AnalyticsTracker {
    fun getTracker(): PCoreAnalyticsTracker
}
