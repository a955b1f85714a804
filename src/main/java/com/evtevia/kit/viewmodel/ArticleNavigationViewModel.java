/*
 * Read-only contract for an article navigation page: besides the page-controller values it
 * inherits, it exposes the swipeable page, a close action, the root component and the navigation
 * buttons.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.List;

public interface ArticleNavigationViewModel extends PageControllerViewModel {


    SwipeablePageComponent getSwipeablePageComponent();

    Action closeAction();

    Component rootComponent();
    List<ButtonComponent> getNavigationButtons();


}
