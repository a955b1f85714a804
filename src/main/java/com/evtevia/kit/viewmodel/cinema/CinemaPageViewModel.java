package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LabelComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.List;

/**
 * Cinema page: the movies shown at the selected cinema, the selected cinema's name with the action
 * that opens the cinema selector, and an empty-state view.
 */
public interface CinemaPageViewModel extends PageViewModel {
    String getName();

    LabelComponent getSelectedCinemaNameLabel();

    Action getCinemaSelectorAction();

    Component getNoContentView();

    ReusableListComponent getReusableList();

    List<ReusableViewModel> getReusableViewModels();
}
