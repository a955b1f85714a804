/*
 * Contract for a page controller popup that exposes a restart action, a resume action, its root
 * component and a view id.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

public interface ResumeEditionNavigationPopup extends PageControllerViewModel {

    Action getRestartAction();

    Action getResumeAction();

    Component getRootComponent();

    Integer getViewId();
}
