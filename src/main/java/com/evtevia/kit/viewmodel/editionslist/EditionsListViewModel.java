/*
 * Lists the read-only properties an editions list page exposes on top of PageControllerViewModel:
 * a title, a close button, the reusable item view models and the list component that shows them, a
 * root component and a no-content view.
 */
package com.evtevia.kit.viewmodel.editionslist;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import java.util.List;

public interface EditionsListViewModel extends PageControllerViewModel {

    String getTitle();

    ButtonComponent getCloseButton();

    List<ReusableViewModel> getReusableViewModels();

    Component getRootComponent();

    Component getNoContentView();

    ReusableListComponent getReusableList();
}
