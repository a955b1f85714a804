/*
 * Builds the strips home row for integral editions. After applyDefaults, a single transaction sets
 * the localized title, edition view models built by the helper from the edition managers (limited
 * by visibleEditionsCount), the template name, whether to hide the more button, and a more action
 * that opens the integral editions view model.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeIntegralEditionsRowViewModelBase;

import java.util.List;

@FieldsAndParametersAreNonnullByDefault
class StripsHomeIntegralEditionsRowViewModelImpl extends StripsHomeIntegralEditionsRowViewModelBase {
  StripsHomeIntegralEditionsRowViewModelImpl(int viewId,
                                             List<EditionManager> editionManagers,
                                             int visibleEditionsCount,
                                             StringService stringService,
                                             StripsHomeViewModelHelper stripsHomeViewModelHelper) {
    applyDefaults();

    startTransaction()
        .viewId(viewId)
        .title(stringService.source().get(LocalizedString.STRIPS_HOME_INTEGRAL_EDITIONS_ROW_TITLE))
        .editions(stripsHomeViewModelHelper.buildEditionViewModels(editionManagers, visibleEditionsCount, subscriptionManager()))
        .templateName("strips_home_integral_editions_row")
        .shouldHideMoreButton(hasNoMoreEditions(editionManagers, visibleEditionsCount))
        .moreAction(stripsHomeViewModelHelper.buildMoreAction(KITViewModelFactory::integralEditionsViewModel))
        .apply();
  }

  /**
   * True when every manager fits in the visible count. For example, 3 managers with 5 visible
   * gives true and the more button is hidden; 7 managers gives false and it is shown.
   */
  private boolean hasNoMoreEditions(List<EditionManager> editions, int visibleEditionsCount) {
    return editions.size() <= visibleEditionsCount;
  }
}
