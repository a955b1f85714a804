/*
 * Declares the debug-features page view model, which adds a view id, a root component, a close
 * button and a list of feature switches to the page controller contract.
 */
package com.evtevia.kit.viewmodel.debug;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.SwitchComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import java.util.List;

interface DebugFeaturesViewModel extends PageControllerViewModel {
    Integer getViewId();
    Component getRootComponent();

    ButtonComponent closeButton();

    List<SwitchComponent> featureSwitches();
}
