/*
 * Contract for an edition navigation screen model. It extends the page controller contract with
 * getters for the pager, menu, progress displays, screenshot and container components the screen
 * shows, plus onBackPressed as its back-press hook. EditionNavigationViewModelBase implements each
 * getter by reading a stored field.
 */
package com.evtevia.kit.viewmodel.editionnavigation;

import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;
import com.evtevia.kit.layout.evtevia.EditionDownloadProgressComponent;
import com.evtevia.kit.layout.evtevia.EditionMenuComponent;
import com.evtevia.kit.layout.evtevia.EditionNavigationProgressComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

public interface EditionNavigationViewModel extends PageControllerViewModel {
    SwipeablePageComponent getSwipeablePageComponent();

    EditionMenuComponent getEditionMenuComponent();

    EditionDownloadProgressComponent getDownloadProgressBar();

    String getDownloadProgressString();

    EditionNavigationProgressComponent getNavigationProgress();

    Component rootComponent();

    Component getScreenshot();

    ViewComponent getSectionNameContainer();

    void onBackPressed();
}
