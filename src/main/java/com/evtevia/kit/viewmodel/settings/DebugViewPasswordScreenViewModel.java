/*
 * Contract for a debug view password screen page. On top of PageControllerViewModel, it exposes
 * the root component, view id, title, close button, a text field for the password and an action
 * that validates it.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

public interface DebugViewPasswordScreenViewModel extends PageControllerViewModel {
    Component getRootComponent();

    int viewId();

    String title();

    ButtonComponent closeButton();

    TextFieldComponent passwordInput();

    Action validateAction();
}
