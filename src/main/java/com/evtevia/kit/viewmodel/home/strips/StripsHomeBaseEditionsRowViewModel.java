package com.evtevia.kit.viewmodel.home.strips;

import com.evtevia.kit.viewmodel.EditionViewModel;

import java.util.List;

/**
 * Base contract for multi issues row
 */
interface StripsHomeBaseEditionsRowViewModel extends StripsHomeScrollableRowViewModel {
    /**
     * Editions listed in this multi-issue row.
     */
    List<EditionViewModel> editions();
}
