/*
 * Declares the author dialog's view-facing data: the author, a close button, a buttons layout
 * string, a root component, a view id and a section colour.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;

public interface AuthorDialogViewModel extends PageControllerViewModel {
    AuthorViewModel getAuthor();

    ButtonComponent getCloseButton();

    String getAuthorButtonsLayout();

    Component getRootComponent();

    Integer getViewId();

    String getSectionColor();
}
