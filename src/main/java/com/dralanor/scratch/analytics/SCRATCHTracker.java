/*
 * One contract for all analytics back ends: a user id setter plus one method per kind of event,
 * with the four commerce stages (impression, detail, checkout, purchase) sharing one transaction
 * event type. SCRATCHAnalytics fans each call out to every registered implementation, and
 * FirebaseAnalyticsTracker maps each call to a Firebase event.
 */
package com.dralanor.scratch.analytics;

import com.dralanor.scratch.analytics.event.SCRATCHBackendCallTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHScreenTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHSocialInteractionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHTransactionTrackerEvent;
import com.dralanor.scratch.analytics.event.SCRATCHUiEventTrackerEvent;

/**
 * Sends analytics events to one analytics service.
 */
public interface SCRATCHTracker {
    void setUserId(String userId);

    void trackScreenView(SCRATCHScreenTrackerEvent event);

    void trackUiEvent(SCRATCHUiEventTrackerEvent event);

    void trackImpressionEvent(SCRATCHTransactionTrackerEvent event);

    void trackDetailEvent(SCRATCHTransactionTrackerEvent event);

    void trackCheckoutEvent(SCRATCHTransactionTrackerEvent event);

    void trackPurchaseEvent(SCRATCHTransactionTrackerEvent event);

    void trackBackendCall(SCRATCHBackendCallTrackerEvent event);

    void trackTiming(SCRATCHTiming timing);

    void trackSocialInteraction(SCRATCHSocialInteractionTrackerEvent event);
}
