/*
 * Defines what a root view model must offer to be presented: a property field holding its top
 * component, a load step, and the listener it navigates through.
 */
package com.evtevia.kit.layout.navigation;

import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewModelFieldUpdatable;

public interface RootComponent extends ViewModel, ViewModelFieldUpdatable {

    PropertyField<Component> componentField();

    void load();

    void setNavigationListener(NavigationListener navigationListener);
}
