/*
 * Forwards on-boarding navigation calls to the current navigation listener, but only when that
 * listener implements OnBoardingNavigationListener. Otherwise each call finishes at once without
 * any navigation. Because the listener is looked up again on every call, replacing the listener
 * takes effect on the next call.
 */
package com.evtevia.editions.navigation.impl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.editions.navigation.OnBoardingNavigationListener;
import com.evtevia.kit.layout.navigation.NavigationDelegate;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.layout.navigation.RootComponent;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class OnBoardingNavigationDelegate extends NavigationDelegate implements OnBoardingNavigationListener {

    @Override
    @Nonnull
    public SCRATCHObservable<SCRATCHNoContent> presentOnBoardingView(RootComponent rootComponent) {
        // Looked up again on every call rather than cached, so a listener set after this delegate
        // was created is still used.
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener instanceof OnBoardingNavigationListener) {
            return ((OnBoardingNavigationListener) navigationListener).presentOnBoardingView(rootComponent);
        } else {
            // Returns a finished no-content result instead of null or an error. Callers can
            // therefore subscribe in the same way whether or not any navigation took place.
            return SCRATCHObservables.justNoContent();
        }
    }

    @Override
    @Nonnull
    public SCRATCHObservable<SCRATCHNoContent> closeOnBoardingView() {
        NavigationListener navigationListener = getNavigationListener();
        if (navigationListener instanceof OnBoardingNavigationListener) {
            return ((OnBoardingNavigationListener) navigationListener).closeOnBoardingView();
        } else {
            return SCRATCHObservables.justNoContent();
        }
    }

}
