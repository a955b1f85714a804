/*
 * Crossword page contract: a games page that exposes its crossword component and a display name.
 */
package com.evtevia.editions.viewmodel;

import com.evtevia.editions.component.CrosswordComponent;
import com.evtevia.kit.viewmodel.GamesPageViewModel;

public interface CrosswordPageViewModel extends GamesPageViewModel {
    CrosswordComponent getCrosswordComponent();

    String getName();
}
