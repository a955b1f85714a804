/*
 * A page view model that also exposes a dossier slideshow component, a list of selectable article
 * view models and a linear article container; each of these may be null.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.swipeablepage.SwipeablePageComponent;

import java.util.List;

import javax.annotation.Nullable;

public interface DossierPageViewModel extends PageViewModel {

    @Nullable
    public SwipeablePageComponent dossierSlideshow();

    @Nullable
    public List<SelectableArticleViewModel> getSelectableArticles();

    @Nullable
    LinearComponent getArticleContainer();
}
