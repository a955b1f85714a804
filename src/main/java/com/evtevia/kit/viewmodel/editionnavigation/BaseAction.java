/*
 * Abstract base for these tap actions. It keeps the listener given at construction in a protected
 * final field that subclasses call.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.navigation.NavigationListener;

public abstract class BaseAction implements Action {
    protected final NavigationListener navigationListener;

    public BaseAction(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }
}
