/*
 * Declares what an account dialog view model exposes to its view: the root layout, a close action,
 * legal text with a URL tap action, the loading and error components, and an action that hides the
 * error. The loading and error getters match those that AccountDialogHelper provides.
 */
package com.evtevia.kit.viewmodel.account;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;
import com.evtevia.kit.viewmodel.URLAction;

@SuppressWarnings({"unused", "ClassReferencesSubclass"})
public interface AccountDialogViewModel extends PageControllerViewModel {
    Integer getViewId();

    Component getRootComponent();

    Action getCloseButtonOnTap();

    String getLegalText();

    URLAction getLegalTextUrlOnTap();

    ViewComponent getLoadingContent();

    AnimationComponent getLoadingAnimation();

    LinearComponent getErrorContent();

    LabelComponent getErrorText();

    Action getHideErrorOnTap();
}
