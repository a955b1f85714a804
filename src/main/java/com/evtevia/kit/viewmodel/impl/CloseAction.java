/*
 * Button action that asks its navigation delegate to go back. The slideshow and author dialog
 * close buttons use it, each with its own delegate.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.navigation.NavigationDelegate;

public class CloseAction implements Action {

    private final NavigationDelegate navigationDelegate;

    public CloseAction(NavigationDelegate navigationDelegate) {
        this.navigationDelegate = navigationDelegate;
    }

    @Override
    public void perform() {
        navigationDelegate.back();
    }
}
