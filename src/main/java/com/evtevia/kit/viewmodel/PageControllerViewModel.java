/*
 * Declares what a page controller exposes for display: a top-bar title, a presentation style,
 * actions for appearing and for about to disappear, and a status-bar style and colour.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

public interface PageControllerViewModel extends BaseViewModel {
    /**
     * The two status-bar content styles; getStatusBarStyle returns one of them.
     */
    enum StatusBarStyle {
        LIGHT_CONTENT,
        DARK_CONTENT
    }

    String getTopBarTitle();

    PagePresentationStyle getPresentationStyle();

    Action getDidAppearAction();

    Action getWillDisappearAction();

    StatusBarStyle getStatusBarStyle();

    ComponentRGBColor getStatusBarColor();
}
