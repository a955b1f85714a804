/*
 * Contract for a subscription service that is started, then cancelled or stopped, and that exposes
 * whether the user is subscribed, the subscription type, and feature checks as observables.
 * validateSubscription reports its progress as state data holding a type, and clearSubscription
 * removes the current subscription.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.evtevia.kit.service.Startable;

public interface SubscriptionService extends Startable, SCRATCHCancelable {


    SCRATCHObservable<Boolean> isSubscribed();

    SCRATCHObservable<SubscriptionType> subscriptionType();

    SCRATCHObservable<SCRATCHStateData<SubscriptionType>> validateSubscription();

    void clearSubscription();

    SCRATCHObservable<Boolean> hasSubscriptionFeature(String purchaseFeature);
}
