/*
 * Builds the special editions strip row by setting all of its base-class properties in one
 * transaction: view id, localized title, edition view models, template name, the more button's
 * visibility and its action.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeSpecialEditionsRowViewModelBase;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class StripsHomeSpecialEditionsRowViewModelImpl extends StripsHomeSpecialEditionsRowViewModelBase {

    StripsHomeSpecialEditionsRowViewModelImpl(
            int rowId,
            List<EditionManager> managers,
            int maxDisplayedEditions,
            int totalEditions,
            StringService stringService,
            StripsHomeViewModelHelper stripsHomeViewModelHelper) {

        // Defaults are applied before the transaction below, which then sets only the listed
        // properties.
        applyDefaults();

        // The more button is hidden when everything fits: with a maximum of 6, a total of 6 hides
        // it and a total of 7 shows it. The edition view models are built with this view model's
        // subscription manager.
        startTransaction()
                .viewId(rowId)
                .title(stringService.source().get(LocalizedString.STRIPS_HOME_SPECIAL_EDITIONS_ROW_TITLE))
                .editions(stripsHomeViewModelHelper.buildEditionViewModels(
                        managers,
                        maxDisplayedEditions,
                        subscriptionManager()
                ))
                .templateName("strips_home_special_editions_row")
                .shouldHideMoreButton(totalEditions <= maxDisplayedEditions)
                .moreAction(stripsHomeViewModelHelper.buildMoreAction(KITViewModelFactory::stripsHomeSpecialEditionsViewModel))
                .apply();
    }
}
