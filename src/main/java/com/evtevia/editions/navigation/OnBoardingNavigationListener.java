/*
 * Declares the navigation calls that open and close the on-boarding view. Each call returns an
 * observable that signals when it has finished.
 */
package com.evtevia.editions.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.evtevia.kit.layout.navigation.RootComponent;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Navigation events for the on-boarding view
 */
@ParametersAreNonnullByDefault
public interface OnBoardingNavigationListener {

    /**
     * The given root component is the one the on-boarding view should be presented from.
     */
    @Nonnull
    SCRATCHObservable<SCRATCHNoContent> presentOnBoardingView(RootComponent rootComponent);

    @Nonnull
    SCRATCHObservable<SCRATCHNoContent> closeOnBoardingView();

}
