/*
 * Treats the reader as currently subscribed when logged in to an account or holding an in-app
 * subscription. Only isCurrentlySubscribed of the default end date provider is replaced.
 */
package com.evtevia.editions.ledevoir.subscription;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.subscription.DefaultSubscriptionEndDateProvider;
import com.evtevia.kit.subscription.SubscriptionService;

public class LeDevoirSubscriptionEndDateProvider extends DefaultSubscriptionEndDateProvider {
    private final SCRATCHObservable<Boolean> isCurrentlySubscribedObservable;

    public LeDevoirSubscriptionEndDateProvider(final AccountService accountService,
                                               final SubscriptionService subscriptionService) {
        SCRATCHObservableCombineLatest.Builder observableBuilder = new SCRATCHObservableCombineLatest.Builder();
        observableBuilder.addObservable(accountService.isLoggedIn());
        observableBuilder.addObservable(subscriptionService.isSubscribed());

        // Combines the latest login and subscription flags. values.from looks each flag up by
        // calling isLoggedIn and isSubscribed again, and both results are unboxed, so a null from
        // either throws NullPointerException.
        isCurrentlySubscribedObservable = observableBuilder.buildEx().map(values -> {
            Boolean isLoggedIn = values.from(accountService.isLoggedIn());
            Boolean isSubscribed = values.from(subscriptionService.isSubscribed());

            return isLoggedIn || isSubscribed;
        });
    }

    @Override
    public SCRATCHObservable<Boolean> isCurrentlySubscribed() {
        return isCurrentlySubscribedObservable;
    }
}
