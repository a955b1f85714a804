/*
 * Declares a menu component: on top of Component it exposes the views the menu is built from and
 * their integer view ids, the section list and main logo, the selected section, a close action,
 * the current MenuCommand, an animation component and a data source.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.layout.ImageResources;
import com.evtevia.kit.viewmodel.MenuSectionViewModel;

import java.util.List;

public interface EditionMenuComponent extends Component {

    /**
     * Two of the four commands pair closing the menu with a follow-up step, closing the edition or
     * navigating to a section; the other two only open or close the menu.
     */
    enum MenuCommand {
        OPEN_MENU,
        CLOSE_MENU,
        CLOSE_MENU_AND_CLOSE_EDITION,
        CLOSE_MENU_AND_NAVIGATE_TO_SECTION
    }

    Component getRootComponent();
    ViewComponent getBackgroundView();
    ViewComponent getMenuHeaderView();
    ViewComponent getMenuAnimatedButton();

    List<MenuSectionViewModel> getSections();
    ImageResources getMainLogo();

    Integer getHeaderViewId();
    Integer getContentViewId();
    Integer getBackgroundViewId();
    Integer getButtonViewId();

    String getMenuScrollHeight();
    Integer getSelectedSectionIndex();
    Action getCloseEdition();
    MenuCommand getMenuCommand();
    AnimationComponent getAnimationComponent();
    EditionMenuDatasource getMenuDatasource();
}
