package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;

import java.util.List;

/**
 * List of live news of one type: the items' view models, the list that shows them and the root
 * component built from the "breaking_news" template.
 */
public interface BreakingNewsViewModel extends BaseViewModel {
    Component getRootComponent();

    ReusableListComponent getReusableList();

    List<ReusableViewModel> getReusableViewModels();
}
