/*
 * Declares the read side of a full-screen HTML page model on top of PageControllerViewModel: HTML
 * text, colour, view id, root component, close action, and an onboarding view with its tap action.
 */
package com.evtevia.kit.viewmodel.html;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

public interface FullScreenHtmlViewModel extends PageControllerViewModel {
    Action getCloseAction();
    Component getRootComponent();
    ComponentRGBColor getColor();
    Integer getViewId();
    String getHtml();
    Action getOnboardingTapAction();
    ViewComponent getOnboarding();
}
