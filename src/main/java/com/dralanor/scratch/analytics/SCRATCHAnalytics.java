/*
 * Keeps one shared registry of named trackers and a fan-out tracker over them. add stores a
 * tracker in a concurrent map keyed by name. Each call on the getAll() tracker copies the map's
 * current values and forwards the call to every copied tracker, in the map's iteration order,
 * which is unspecified. Trackers added after getAll() was called are still reached, because the
 * copy is taken on each call. The event-prefix flag is a separate static setting exposed through
 * showEventsPrefix() and not used elsewhere in this class.
 */
package com.dralanor.scratch.analytics;

import com.dralanor.scratch.analytics.event.SCRATCHBackendCallTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHSocialInteractionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHTransactionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of trackers. Each tracker is registered under a name; a later registration under
 * the same name replaces the earlier one. getAll() gives one tracker that hands each event to every
 * registered tracker.
 */
public class SCRATCHAnalytics {
    /**
     * Created eagerly; the static add method writes into this instance's map, so
     * getInstance().getAll() reaches trackers added through it.
     */
    private static final SCRATCHAnalytics instance = new SCRATCHAnalytics();
    /**
     * Whether event ids carry their kind as a prefix ("screen-", "ui-", ...). On by default.
     */
    private static volatile boolean showEventsPrefix = true;

    /**
     * A ConcurrentHashMap, so trackers can be added while another thread is fanning an event out;
     * it rejects null names and null trackers with NullPointerException.
     */
    private final Map<String, SCRATCHTracker> trackers = new ConcurrentHashMap<>();
    /**
     * One fan-out object per registry, so every getAll() call returns the same tracker.
     */
    private final SCRATCHTracker allTrackers = new AllTrackers();

    public static SCRATCHAnalytics getInstance() {
        return instance;
    }

    public static boolean showEventsPrefix() {
        return showEventsPrefix;
    }

    public static void setShowEventsPrefix(boolean showEventsPrefix) {
        SCRATCHAnalytics.showEventsPrefix = showEventsPrefix;
    }

    public static void add(String name, SCRATCHTracker tracker) {
        instance.trackers.put(name, tracker);
    }

    public SCRATCHTracker getAll() {
        return allTrackers;
    }

    /**
     * Snapshot copy: a tracker added during a fan-out loop misses that event but receives the next
     * one. An empty registry yields an empty list, and the call does nothing.
     */
    private List<SCRATCHTracker> trackers() {
        return new ArrayList<>(trackers.values());
    }

    /**
     * An inner class, so its calls read the enclosing registry's map. Every method follows the
     * same loop; if one tracker throws, the trackers after it in the snapshot do not receive that
     * event.
     */
    private class AllTrackers implements SCRATCHTracker {
        @Override
        public void setUserId(String userId) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.setUserId(userId);
            }
        }

        @Override
        public void trackScreenView(SCRATCHScreenTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackScreenView(event);
            }
        }

        @Override
        public void trackUiEvent(SCRATCHUiEventTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackUiEvent(event);
            }
        }

        @Override
        public void trackImpressionEvent(SCRATCHTransactionTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackImpressionEvent(event);
            }
        }

        @Override
        public void trackDetailEvent(SCRATCHTransactionTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackDetailEvent(event);
            }
        }

        @Override
        public void trackCheckoutEvent(SCRATCHTransactionTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackCheckoutEvent(event);
            }
        }

        @Override
        public void trackPurchaseEvent(SCRATCHTransactionTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackPurchaseEvent(event);
            }
        }

        @Override
        public void trackBackendCall(SCRATCHBackendCallTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackBackendCall(event);
            }
        }

        @Override
        public void trackTiming(SCRATCHTiming timing) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackTiming(timing);
            }
        }

        @Override
        public void trackSocialInteraction(SCRATCHSocialInteractionTrackerEvent event) {
            for (SCRATCHTracker tracker : trackers()) {
                tracker.trackSocialInteraction(event);
            }
        }
    }
}
