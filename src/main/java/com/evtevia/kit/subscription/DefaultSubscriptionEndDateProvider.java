/*
 * Reports a constant subscription state: there is no end date (an empty optional), and the user
 * always counts as currently subscribed. Both observables are created once per instance, and each
 * call returns that same object.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.Date;

public class DefaultSubscriptionEndDateProvider implements SubscriptionEndDateProvider {

    private final SCRATCHObservable<SCRATCHOptional<Date>> currentSubscriptionExpirationDate = SCRATCHObservables.justEmptyOptional();
    private final SCRATCHObservable<Boolean> isCurrentlySubscribedObservable = SCRATCHObservables.justTrue();

    @Override
    public SCRATCHObservable<SCRATCHOptional<Date>> currentSubscriptionEndDate() {
        return currentSubscriptionExpirationDate;
    }

    @Override
    public SCRATCHObservable<Boolean> isCurrentlySubscribed() {
        return isCurrentlySubscribedObservable;
    }
}
