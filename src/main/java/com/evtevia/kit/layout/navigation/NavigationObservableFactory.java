package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import javax.annotation.Nullable;

/**
 * The returned observable may be null, so callers must check before subscribing.
 */
public interface NavigationObservableFactory {

    /**
     * Build an observable of the current displayed screen {@link NavigationListener}
     * @return the published listener observable
     */
    @Nullable
    SCRATCHObservable<NavigationListener> currentScreenNavigationListenerObservable();
}
