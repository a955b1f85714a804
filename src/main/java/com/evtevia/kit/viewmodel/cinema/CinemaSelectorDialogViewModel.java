/*
 * Declares what a cinema selector dialog view model exposes for binding, on top of
 * PageControllerViewModel: a search text field with a clear-text image, a close button, a reusable
 * result list with its item view models, a no-results label, a title, a header color and a view
 * id.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.TextFieldComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import java.util.List;

/**
 * Some accessors are get-prefixed and others are bare names such as closeButton and searchText, so
 * implementations must use these exact method names.
 */
public interface CinemaSelectorDialogViewModel extends PageControllerViewModel {
    ImageComponent clearTextImage();
    ButtonComponent closeButton();
    String getTitle();
    LabelComponent noResultsLabel();
    Component getRootComponent();
    ReusableListComponent getReusableList();
    List<ReusableViewModel> getReusableViewModels();
    Integer getViewId();
    ComponentRGBColor getHeaderColor();
    TextFieldComponent searchText();
}
