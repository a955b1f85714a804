/*
 * Declares the dialog's read side: the root component, view id, title, close button and list of
 * reusable row view models, on top of the page-controller fields it inherits.
 */
package com.evtevia.kit.viewmodel.settings;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import java.util.List;

public interface AutoDeleteEditionsSettingDialogViewModel extends PageControllerViewModel {
    Component getRootComponent();
    Integer getViewId();
    String getTitle();
    ButtonComponent getCloseButton();
    List<ReusableViewModel> getReusableViewModels();
}
