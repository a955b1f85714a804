/*
 * Builds a strips home row of live-news articles that rebuilds itself each time the article
 * observable emits. The constructor stores the title, template and more action once and then
 * subscribes. Each emission trims the list to maxDisplayedArticles, wraps every article in a
 * list-item view model with its own navigation action, lays each one out as a cell, and puts the
 * cells into a single container. The more button is hidden unless some articles were cut off, and
 * tapping it opens the live-mode view model for the row's news type.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.ViewModel;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponentImpl;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponentMeta;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.layout.navigation.NavigationListener;
import com.evtevia.kit.model.content.Content;
import com.evtevia.kit.service.LiveNewsType;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.ContentListItemViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.home.NavigateToArticleAction;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeRegularRowViewModelBase;

import java.util.ArrayList;
import java.util.List;

@FieldsAndParametersAreNonnullByDefault
class StripsHomeLiveNewsRowViewModelImpl extends StripsHomeRegularRowViewModelBase {
  /**
   * Upper limit on cells per emission. It also sets the threshold for showing the more button.
   */
  private final int maxDisplayedArticles;
  private final NavigationListener navigationListener;
  private final KITLayoutFactory layoutFactory;
  private final KITViewModelFactory viewModelFactory;

  StripsHomeLiveNewsRowViewModelImpl(int viewId,
                                     SCRATCHObservable<List<Content>> articlesObservable,
                                     int maxDisplayedArticles,
                                     LocalizedString rowTitleString,
                                     LiveNewsType liveNewsType,
                                     StringService stringService,
                                     NavigationListener navigationListener,
                                     StripsHomeViewModelHelper stripsHomeViewModelHelper,
                                     KITLayoutFactory layoutFactory,
                                     KITViewModelFactory viewModelFactory) {
    this.maxDisplayedArticles = maxDisplayedArticles;
    this.navigationListener = navigationListener;
    this.layoutFactory = layoutFactory;
    this.viewModelFactory = viewModelFactory;

    // Defaults must be applied before the transaction so that the title, template and more action
    // are not overwritten.
    applyDefaults();

    startTransaction()
        .viewId(viewId)
        .title(stringService.source().get(rowTitleString))
        .templateName("strips_home_regular_row")
        .moreAction(stripsHomeViewModelHelper.buildMoreAction(new MoreLiveNewsViewModelBuilder(liveNewsType)))
        .apply();

    // Cells are built only on emission, so until the first list arrives the row has a title but no
    // cells container.
    articlesObservable.subscribe(subscriptionManager(), this, (articles, impl) -> impl.buildCells(articles));
  }

  private void buildCells(List<Content> articles) {
    List<Component> articleViewModels = new ArrayList<>();
    // For example, 8 articles with a limit of 5 shows the first 5. A list of 3 shows all 3, and an
    // empty list gives an empty container.
    List<Content> articlesToDisplay = articles.subList(0, Math.min(articles.size(), maxDisplayedArticles));

    for (Content article : articlesToDisplay) {
      // Each action gets the trimmed list as well as its own article, so navigation only covers
      // the articles that are shown.
      ContentListItemViewModel articleViewModel =
          viewModelFactory.contentListItemViewModel(article,
              new NavigateToArticleAction(articlesToDisplay, article, navigationListener, viewModelFactory));
      articleViewModels.add(layoutFactory.createRootComponent("strips_home_article_cell", articleViewModel));
    }

    // The row's template holds the container it was built with, so later lists refill that same
    // container rather than replacing it.
    LinearComponent cellsContainer = cellsContainer();
    if (cellsContainer == null) {
      // This branch is reached only on the first emission, when no container is stored yet.
      cellsContainer = LinearComponentImpl.builder().build();
    }
    // The child list is replaced as a whole on every emission, so cells from the previous list
    // never remain.
    cellsContainer.updateField(ViewComponentMeta.childComponents, articleViewModels);

    startTransaction()
        .cellsContainer(cellsContainer)
        .shouldHideMoreButton(articles.size() <= maxDisplayedArticles)
        .apply();
  }

  @FieldsAndParametersAreNonnullByDefault
  private static class MoreLiveNewsViewModelBuilder implements SCRATCHFunction<KITViewModelFactory, ViewModel> {
    private final LiveNewsType liveNewsType;

    MoreLiveNewsViewModelBuilder(LiveNewsType liveNewsType) {
      this.liveNewsType = liveNewsType;
    }

    @Override
    public ViewModel apply(KITViewModelFactory factory) {
      return factory.liveModeViewModel(liveNewsType);
    }
  }
}
