package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.analytics.event.EventKey;

import java.util.Map;

/**
 * Viewing levels add up: a page viewed for 12 seconds sends View0, View5 and View10. Only one page
 * is viewed at a time. Events carry the global dimensions plus their own properties; screen views
 * carry only the global dimensions.
 */
public interface AnalyticsService {
    /*
     * Sets global dimensions.
     * These dimensions will be overriden by dimensions with the same key.
     */
    void setGlobal(EventKey key, Object value);

    /**
     * Adds a new {@link SCRATCHTracker} to be used by the {@link AnalyticsService}
     */
    void addTracker(SCRATCHTracker tracker);

    /*
     * Using a per-event dimension will generate Action as "View#"
     * Stops viewing current page (<EVENT>+<ID>) when starting a new page.
     */
    void startViewing(AnalyticEvent event, String id);

    /*
     * Using a per-event dimension will generate Action as "View#"
     * Stops viewing current page (<EVENT>+<ID>) when starting a new page.
     */
    void startViewing(AnalyticEvent event, String id, Map<EventKey, Object> properties);

    /*
     * Stops viewing current page (<EVENT>+<ID>).
     * Generated Action depend on number of elapsed seconds:
     * =0: none
     * <1: none
     * 1: View0
     * 5: View5
     * 10: View10
     * 30: View30
     * 60: View60
     */
    void stopViewing();

    /**
     * Stops viewing current page if the screen allows it (see {@link AnalyticScreen#allowsStopViewing()})
     */
    void stopViewingForCurrentScreen();

    /*
     * Tracks an event.
     * This will generate an Event with defined Action.
     */
    void trackEvent(AnalyticEvent event, AnalyticAction action, String id);

    /*
     * Track a screen.
     * This will generate a Pageview with current dimensions.
     */
    void trackScreen(AnalyticScreen screen);
}
