/*
 * Turns screen, event and viewing calls into SCRATCH tracker events and sends each one to the
 * combined tracker from SCRATCHAnalytics. Global dimensions from setGlobal go on every screen view
 * and UI event, and viewing events add their own properties after them. At most one viewing is
 * open at a time: startViewing opens it, stopViewing closes it, and trackScreen or a startViewing
 * for another event or id may close it first; closing emits one event per elapsed-time threshold
 * reached. While the preview observable reports true nothing is sent, but the current screen and
 * viewing are still updated.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.SCRATCHAnalytics;
import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.analytics.event.EventKey;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.preview.PreviewState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalyticsServiceImpl implements AnalyticsService {
    /**
     * Open viewing record; the timestamp is the wall-clock start used to compute elapsed seconds
     * when the viewing is closed.
     */
    private static class ViewingEvent {
        private final AnalyticEvent event;
        private final String id;
        private final long timestamp;
        private final Map<EventKey, Object> properties;

        ViewingEvent(AnalyticEvent event, String id, Map<EventKey, Object> properties, long timestamp) {
            this.event = event;
            this.id = id;
            this.properties = properties;
            this.timestamp = timestamp;
        }

        /**
         * Identity is event plus id only, so restarting the same page with new properties or a
         * later time counts as the same viewing.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ViewingEvent that = (ViewingEvent) o;
            return Objects.equals(event, that.event) &&
                    Objects.equals(id, that.id);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields as equals, so equal records hash alike.
            int result = event != null ? event.hashCode() : 0;
            result *= 31;
            result += id != null ? id.hashCode() : 0;
            return result;
        }
    }

    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Global dimensions sent with every screen view and UI event.
     */
    private final Map<EventKey, Object> dimensions = new HashMap<>();
    /**
     * Mirrors the preview state; while true, sending methods return before building any event.
     */
    private final AtomicBoolean isDisabled = new AtomicBoolean(false);

    private AnalyticScreen currentScreen;
    private ViewingEvent currentViewingEvent;

    public AnalyticsServiceImpl(PreviewState previewState) {
        // This is a static library setting, so it applies globally rather than per instance.
        SCRATCHAnalytics.setShowEventsPrefix(false);
        observeIsDisabled(previewState.isInPreview());
    }

    private void observeIsDisabled(SCRATCHObservable<Boolean> isInPreview) {
        // The service is passed in as the callback's parent argument, so the lambda captures
        // nothing from this.
        isInPreview.subscribe(subscriptionManager, this, (isPreview, analyticsServiceImpl) -> {
            analyticsServiceImpl.isDisabled.set(isPreview);
        });
    }

    @Override
    public synchronized void setGlobal(EventKey key, Object value) {
        // Removes an earlier key that shares the new key's index or name, so a key with index 3
        // and a new name replaces the old index-3 key instead of sitting beside it. The loop
        // breaks right after removing, which limits removal to the first match and stops iteration
        // over a key set that was just modified.
        for (EventKey existingKey : dimensions.keySet()) {
            if (existingKey.getIndex() == key.getIndex() ||
                    key.getName().equals(existingKey.getName())) {
                dimensions.remove(existingKey);
                break;
            }
        }

        dimensions.put(key, value);
    }

    @Override
    public void addTracker(SCRATCHTracker tracker) {
        // The tracker is registered under a name built from a random int; this class keeps no copy
        // of that name.
        Random rand = new Random();
        SCRATCHAnalytics.add(String.valueOf(Math.abs(rand.nextInt())), tracker);
    }

    @Override
    public void startViewing(AnalyticEvent event, String id) {
        // Passes an empty map so the private trackEvent always has a map to iterate.
        startViewing(event, id, new HashMap<>());
    }

    @Override
    public void startViewing(AnalyticEvent event, String id, Map<EventKey, Object> properties) {
        ViewingEvent newViewingEvent = new ViewingEvent(event, id, properties, System.currentTimeMillis());
        // A different event or id closes the old viewing first and emits its duration events; the
        // same event and id only swap in the new record, so the timer restarts and nothing is
        // emitted for the earlier span.
        if (currentViewingEvent != null && !currentViewingEvent.equals(newViewingEvent)) {
            stopViewing();
        }

        this.currentViewingEvent = newViewingEvent;
    }

    @Override
    public void stopViewing() {
        if (currentViewingEvent == null) {
            return;
        }

        // Elapsed time in fractional seconds; for example, 12.3 s yields View0, View5 and View10,
        // which is three events, while 0.8 s yields none.
        double elapsedSeconds = (System.currentTimeMillis() - currentViewingEvent.timestamp) / 1000.0;

        for (AnalyticAction action : getViewingActions(elapsedSeconds)) {
            trackEvent(currentViewingEvent.event, action, currentViewingEvent.id, currentViewingEvent.properties);
        }

        // Cleared even when no action was emitted, so a repeated stopViewing does nothing.
        currentViewingEvent = null;
    }

    @Override
    public void stopViewingForCurrentScreen() {
        // When no screen has been tracked yet, stopping is allowed.
        if (currentScreen == null || currentScreen.allowsStopViewing()) {
            stopViewing();
        }
    }

    /**
     * The category comes from the event's toString, the action from the action's toString, and the
     * label is the id; globals are added first, then per-view properties.
     */
    private void trackEvent(AnalyticEvent event, AnalyticAction action, String id, Map<EventKey, Object> properties) {
        if (isDisabled.get()) {
            return;
        }

        SCRATCHUiEventTrackerEvent.Builder eventBuilder = new SCRATCHUiEventTrackerEvent.Builder(event.toString());
        eventBuilder.setEventAction(action.toString());
        eventBuilder.setEventLabel(id);
        for (EventKey globalKey : dimensions.keySet()) {
            eventBuilder.addDimension(globalKey, dimensions.get(globalKey));
        }
        for (EventKey key : properties.keySet()) {
            eventBuilder.addDimension(key, properties.get(key));
        }

        allTrackers().trackUiEvent(eventBuilder.build());
    }

    @Override
    public synchronized void trackEvent(AnalyticEvent event, AnalyticAction action, String id) {
        trackEvent(event, action, id, new HashMap<>());
    }

    @Override
    public synchronized void trackScreen(AnalyticScreen screen) {
        // Closes the viewing when the incoming screen allows it or differs from the stored one;
        // only an equal screen that refuses keeps the viewing open.
        if (screen.allowsStopViewing() || !SCRATCHObjectUtils.nullSafeObjectEquals(currentScreen, screen)) {
            stopViewing();
        }
        // Stored before the disabled check, so screen state stays current in preview mode.
        currentScreen = screen;

        if (isDisabled.get()) {
            return;
        }

        // Screen views carry only the global dimensions and are named by the screen's toString.
        SCRATCHScreenTrackerEvent.Builder eventBuilder = new SCRATCHScreenTrackerEvent.Builder(screen.toString());
        for (EventKey key : dimensions.keySet()) {
            eventBuilder.addDimension(key, dimensions.get(key));
        }

        allTrackers().trackScreenView(eventBuilder.build());
    }

    private SCRATCHTracker allTrackers() {
        return SCRATCHAnalytics.getInstance().getAll();
    }

    /**
     * The thresholds are cumulative: each threshold reached adds its action, in increasing order.
     */
    private List<AnalyticAction> getViewingActions(double elapsedSeconds) {
        List<AnalyticAction> result = new ArrayList<>();

        if (elapsedSeconds >= 1.0) {
            result.add(KITAnalyticAction.VIEW);
        }
        if (elapsedSeconds >= 5.0) {
            result.add(KITAnalyticAction.VIEW5);
        }
        if (elapsedSeconds >= 10.0) {
            result.add(KITAnalyticAction.VIEW10);
        }
        if (elapsedSeconds >= 30.0) {
            result.add(KITAnalyticAction.VIEW30);
        }
        if (elapsedSeconds >= 60.0) {
            result.add(KITAnalyticAction.VIEW60);
        }

        return result;
    }
}
