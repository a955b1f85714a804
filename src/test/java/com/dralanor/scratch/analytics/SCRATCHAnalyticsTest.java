/*
 * Tests the static SCRATCHAnalytics registry. Trackers are registered under names, and getAll()
 * fans each event out to every registered tracker. A later add under the same name replaces the
 * earlier tracker. A static switch controls whether event ids carry a type prefix.
 */
package com.dralanor.scratch.analytics;

import com.dralanor.scratch.analytics.event.SCRATCHBackendCallTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHSocialInteractionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHTransactionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SCRATCHAnalyticsTest {

    /**
     * The prefix switch is static, so it is turned back on for later tests.
     */
    @After
    public void tearDown() {
        SCRATCHAnalytics.setShowEventsPrefix(true);
    }

    @Test
    public void getAll_handsEachEventToEveryTracker_andANameKeepsOneTracker() {
        final RecordingTracker first = new RecordingTracker();
        final RecordingTracker replaced = new RecordingTracker();
        final RecordingTracker second = new RecordingTracker();
        // Registering "first" twice keeps only the later tracker, so replaced should receive
        // nothing.
        SCRATCHAnalytics.add("SCRATCHAnalyticsTest.first", replaced);
        SCRATCHAnalytics.add("SCRATCHAnalyticsTest.first", first);
        SCRATCHAnalytics.add("SCRATCHAnalyticsTest.second", second);

        SCRATCHAnalytics.getInstance().getAll().trackScreenView(new SCRATCHScreenTrackerEvent.Builder("home").build());

        // With prefixes on, the screen id "home" is reported as "screen-home".
        assertEquals(Collections.singletonList("screen-home"), first.screens);
        assertEquals(Collections.singletonList("screen-home"), second.screens);
        assertTrue(replaced.screens.isEmpty());
    }

    @Test
    public void eventIds_dropTheirPrefix_whenPrefixesAreTurnedOff() {
        // Turned off here; tearDown restores it.
        SCRATCHAnalytics.setShowEventsPrefix(false);

        // Without the prefix, each id equals the name given to its builder.
        assertEquals("home", new SCRATCHScreenTrackerEvent.Builder("home").build().getScreenId());
        assertEquals("tap", new SCRATCHUiEventTrackerEvent.Builder("tap").build().getUiEventId());
    }

    /**
     * Records only screen ids; every other callback ignores its event.
     */
    private static class RecordingTracker implements SCRATCHTracker {
        final List<String> screens = new ArrayList<>();

        @Override
        public void setUserId(String userId) {
        }

        @Override
        public void trackScreenView(SCRATCHScreenTrackerEvent event) {
            screens.add(event.getScreenId());
        }

        @Override
        public void trackUiEvent(SCRATCHUiEventTrackerEvent event) {
        }

        @Override
        public void trackImpressionEvent(SCRATCHTransactionTrackerEvent event) {
        }

        @Override
        public void trackDetailEvent(SCRATCHTransactionTrackerEvent event) {
        }

        @Override
        public void trackCheckoutEvent(SCRATCHTransactionTrackerEvent event) {
        }

        @Override
        public void trackPurchaseEvent(SCRATCHTransactionTrackerEvent event) {
        }

        @Override
        public void trackBackendCall(SCRATCHBackendCallTrackerEvent event) {
        }

        @Override
        public void trackTiming(SCRATCHTiming timing) {
        }

        @Override
        public void trackSocialInteraction(SCRATCHSocialInteractionTrackerEvent event) {
        }
    }
}
