/*
 * Read-only contract for a menu section: eight getters for its root component, index, color,
 * navigation action, background, name and page count labels, and template name, on top of
 * BaseViewModel.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

public interface MenuSectionViewModel extends BaseViewModel {

    Component getRootComponent();

    Integer getSectionIndex();

    ComponentRGBColor getColor();

    Action getNavigateToSection();

    ViewComponent getBackgroundView();

    LabelComponent getNameComponent();

    LabelComponent getPageCountComponent();

    String getTemplateName();
}
