package com.evtevia.editions.service.onboarding;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.evtevia.kit.service.Startable;

import javax.annotation.Nonnull;

/**
 * Service to handle the onboarding of the app
 *
 * Note: The onboarding of the app will only be used when the paywall onboarding feature is active.
 *
 */
public interface OnBoardingService extends Startable {

    /**
     * Returns a promise that will be fulfilled when the navigation to the current onboarding state is complete.
     */
    @Nonnull
    SCRATCHPromise<SCRATCHNoContent> watchForOnBoardingNavigationComplete();

    /**
     * Just as {@link #watchForOnBoardingNavigationComplete()}, but will cancel any existing onboarding navigation promise (if any) and start a new one.
     */
    @Nonnull
    SCRATCHPromise<SCRATCHNoContent> restartAndWatchForOnBoardingNavigationComplete();

    /**
     * Returns an observable that emits true when the onboarding is currently blocking the app.
     */
    @Nonnull
    SCRATCHObservable<Boolean> isCurrentlyBlocking();
}
