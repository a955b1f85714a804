/*
 * One-method interface whose implementers receive an AnalyticsService in trackScreen.
 */
package com.evtevia.kit.analytics;

public interface ScreenTrackable {
    void trackScreen(AnalyticsService screenTracked);
}
