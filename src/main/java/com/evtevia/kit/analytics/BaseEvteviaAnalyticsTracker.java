/*
 * Base for SCRATCH trackers that pass only viewing-duration UI events on to a subclass.
 * trackUiEvent hands an event to doTrackUiEvent only while the tracker is active and the event's
 * action string matches one of the KITAnalyticAction view names. User ids, screen views and the
 * social, timing, backend and transaction events are dropped. The active flag follows an
 * observable given at construction.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.SCRATCHTiming;
import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.analytics.event.SCRATCHBackendCallTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHSocialInteractionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHTransactionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Arrays;
import java.util.List;

abstract class BaseEvteviaAnalyticsTracker implements SCRATCHTracker {
    protected static final String MEDIA_MOBILE = "mobile";
    /**
     * These are compared with each event's action string, so they must match the strings
     * AnalyticsServiceImpl sends, View0 through View60.
     */
    protected static final List<String> supportedEvents = Arrays.asList(
            KITAnalyticAction.VIEW.toString(),
            KITAnalyticAction.VIEW5.toString(),
            KITAnalyticAction.VIEW10.toString(),
            KITAnalyticAction.VIEW30.toString(),
            KITAnalyticAction.VIEW60.toString()
    );
    protected final SCRATCHSubscriptionManager subscriptionManager;
    /**
     * Starts false, so events that arrive before the observable's first value are dropped.
     */
    protected Boolean isActive;

    public BaseEvteviaAnalyticsTracker(SCRATCHObservable<Boolean> isActive) {
        subscriptionManager = new SCRATCHSubscriptionManager();
        this.isActive = false;

        // The tracker is handed to the callback as its second argument, and the callback writes
        // the new flag onto it.
        isActive.subscribe(subscriptionManager, this, new SCRATCHConsumer2<Boolean, BaseEvteviaAnalyticsTracker>() {
            @Override
            public void accept(Boolean isActive, BaseEvteviaAnalyticsTracker tracker) {
                tracker.isActive = isActive;
            }
        });
    }

    // Ignored methods
    @Override
    public void setUserId(String uid) {
    }

    @Override
    public void trackScreenView(SCRATCHScreenTrackerEvent screenViewEvent) {
    }

    @Override
    public void trackUiEvent(SCRATCHUiEventTrackerEvent uiEvent) {
        String action = uiEvent.getEventAction();
        // An action outside the list, such as Click, is dropped even while the tracker is active.
        if (!isActive || !supportedEvents.contains(action)) {
            return;
        }

        doTrackUiEvent(uiEvent);
    }

    /**
     * Implemented by subclasses; it receives only events that passed both checks above.
     */
    abstract void doTrackUiEvent(SCRATCHUiEventTrackerEvent uiEvent);

    @Override
    public void trackSocialInteraction(SCRATCHSocialInteractionTrackerEvent socialInteractionEvent) {
    }

    @Override
    public void trackTiming(SCRATCHTiming timingEvent) {
    }

    @Override
    public void trackBackendCall(SCRATCHBackendCallTrackerEvent apiCallEvent) {
    }

    @Override
    public void trackImpressionEvent(SCRATCHTransactionTrackerEvent transactionEvent) {
    }

    @Override
    public void trackDetailEvent(SCRATCHTransactionTrackerEvent transactionEvent) {
    }

    @Override
    public void trackPurchaseEvent(SCRATCHTransactionTrackerEvent transactionEvent) {
    }

    @Override
    public void trackCheckoutEvent(SCRATCHTransactionTrackerEvent transactionEvent) {
    }
}
