/*
 * Builds the strips home row that lists editions. A single transaction after applyDefaults sets
 * the localized title, a list of editions capped at maxEditions, games and weather buttons from
 * the shared helper, and a more action that opens the archives view model. Whether the more button
 * is hidden depends on how the full edition list compares to visibleEditionsCount.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.EditionViewModel;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeEditionsRowViewModelBase;

import java.util.List;

@FieldsAndParametersAreNonnullByDefault
class StripsHomeEditionsRowViewModelImpl extends StripsHomeEditionsRowViewModelBase {
  StripsHomeEditionsRowViewModelImpl(int viewId,
                                     List<EditionViewModel> editions,
                                     int maxEditions,
                                     int visibleEditionsCount,
                                     StringService stringService,
                                     StripsHomeViewModelHelper stripsHomeViewModelHelper) {
    // Defaults go in first so that the transaction's values overwrite them, not the reverse.
    applyDefaults();

    startTransaction()
        .viewId(viewId)
        .title(stringService.source().get(LocalizedString.STRIPS_HOME_EDITIONS_ROW_TITLE))
        .editions(editionViewModels(editions, maxEditions))
        .templateName("strips_home_editions_row")
        .gamesButton(stripsHomeViewModelHelper.buildGamesViewModelButton(editions, subscriptionManager()))
        .shouldHideMoreButton(hasNoMoreEditions(editions, visibleEditionsCount))
        .moreAction(stripsHomeViewModelHelper.buildMoreAction(KITViewModelFactory::stripsHomeArchivesViewModel))
        .weatherButton(stripsHomeViewModelHelper.buildRowWeatherButton(editions, subscriptionManager()))
        .apply();
  }

  /**
   * subList returns a view of the caller's list, not a copy. For example, 5 editions with
   * maxEditions 3 gives the first 3, and maxEditions 10 gives all 5.
   */
  private List<EditionViewModel> editionViewModels(List<EditionViewModel> allEditionViewModels, int maxEditions) {
    return allEditionViewModels.subList(0, Math.min(allEditionViewModels.size(), maxEditions));
  }

  /**
   * True when the list holds at least visibleEditionsCount entries. With visibleEditionsCount 4, 6
   * editions gives true and the more button is hidden; 3 editions gives false.
   */
  private boolean hasNoMoreEditions(List<EditionViewModel> editions, int visibleEditionsCount) {
    return visibleEditionsCount <= editions.size();
  }
}
