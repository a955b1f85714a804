/*
 * Read side of a message dialog on top of PageControllerViewModel: a nullable root component, view
 * id, close action and header color, plus a close button, title and message that carry no
 * annotation.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;

import javax.annotation.Nullable;

public interface MessageDialogViewModel extends PageControllerViewModel {
    @Nullable
    Component getRootComponent();

    @Nullable
    Integer getViewId();

    @Nullable
    Action getCloseAction();

    @Nullable
    ComponentRGBColor headerColor();

    ButtonComponent closeButton();

    String title();

    String message();
}
