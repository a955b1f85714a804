/*
 * Wraps one TrialEligibilityResponse, stored in a final field when the event is created.
 */
package com.evsanor.pressreader.android.core.events;

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;

public class TrialEligibilityStatusChangedEvent {
    private final TrialEligibilityResponse status;

    public TrialEligibilityStatusChangedEvent(TrialEligibilityResponse status) {
        this.status = status;
    }
}
