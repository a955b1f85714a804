/*
 * Read-only contract for the special editions page model: six getters on top of the page-level
 * members inherited from PageControllerViewModel. SpecialEditionsViewModelBase implements each
 * getter as a typed field lookup.
 */
package com.evtevia.kit.viewmodel.specialeditions;

import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import java.util.List;

    public interface SpecialEditionsViewModel extends PageControllerViewModel {
    String getTitle();
    com.dralanor.scratch.viewmodel.layout.component.ButtonComponent getCloseButton();
    List<ReusableViewModel> getReusableViewModels();
    com.dralanor.scratch.viewmodel.layout.component.Component getRootComponent();
    com.dralanor.scratch.viewmodel.layout.component.Component getNoContentView();
    com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent getReusableList();
}
