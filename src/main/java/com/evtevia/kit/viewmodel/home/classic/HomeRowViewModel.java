/*
 * Read side of a home row: its edition view models, whether the more button is hidden, the more
 * action and its label.
 */
package com.evtevia.kit.viewmodel.home.classic;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.viewmodel.BaseViewModel;
import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.List;

public interface HomeRowViewModel extends BaseViewModel {
    List<EditionViewModel> editions();
    Boolean shouldHideMoreButton();
    Action moreAction();
    String viewMoreLabel();
}
