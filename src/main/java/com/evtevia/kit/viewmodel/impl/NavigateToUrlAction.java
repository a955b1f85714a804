/*
 * Action that, when performed, asks a navigation listener to open a fixed URL with a given color.
 * All three values are set at construction.
 */
package com.evtevia.kit.viewmodel.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.navigation.NavigationListener;

/**
 * Fields and parameters are non-null by default, so url, color and listener are expected to be
 * present.
 */
@FieldsAndParametersAreNonnullByDefault
public class NavigateToUrlAction implements Action {
    private final String url;
    private final ComponentRGBColor color;
    private final NavigationListener navigationListener;

    public NavigateToUrlAction(String url, ComponentRGBColor color, NavigationListener navigationListener) {
        this.url = url;
        this.color = color;
        this.navigationListener = navigationListener;
    }

    @Override
    public void perform() {
        navigationListener.openURL(url, color);
    }
}
