/*
 * Read-only contract for the debug page view model. On top of the page controller properties it
 * exposes a view id, a root component, a close button, a preview switch, two text fields, a list
 * of environment buttons and five actions. DebugViewModelBase implements each of these by reading
 * one stored field.
 */
package com.evtevia.kit.viewmodel.debug;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import java.util.List;

public interface DebugViewModel extends PageControllerViewModel {
    Integer getViewId();
    Component getRootComponent();
    ButtonComponent closeButton();
    SwitchComponent previewSwitch();
    TextFieldComponent contentUrl();
    TextFieldComponent fcmTokenLabel();
    List<ButtonComponent> environmentButtons();
    Action showContentAction();
    Action crashAction();
    Action cleanMemoryAction();
    Action showInAppPurchasesAction();
    Action featuresAction();
}
