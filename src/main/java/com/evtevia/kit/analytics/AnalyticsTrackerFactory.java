/*
 * Supplies a list of SCRATCHTracker instances for this kit's analytics.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.SCRATCHTracker;

import java.util.List;

public interface AnalyticsTrackerFactory {
    List<SCRATCHTracker> evteviaTrackers();
}
