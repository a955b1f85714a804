/*
 * Exposes when the current subscription ends, as an optional date, and whether a subscription is
 * active now.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.Date;

public interface SubscriptionEndDateProvider {

    SCRATCHObservable<SCRATCHOptional<Date>> currentSubscriptionEndDate();

    SCRATCHObservable<Boolean> isCurrentlySubscribed();

}
