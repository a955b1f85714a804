/*
 * Declares an empty class with no members in the analytics package.
 */
package com.evsanor.pressreader.android.core.analytics

class `AnalyticsTracker$PurchaseItem$$ExternalSyntheticBackport0`
