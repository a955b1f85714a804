/*
 * Editions row contract that extends the base row interface with the weather and games button view
 * models.
 */
package com.evtevia.kit.viewmodel.home.strips;

public
interface StripsHomeEditionsRowViewModel extends StripsHomeBaseEditionsRowViewModel {
    //@formatter:off
    StripsHomeCurrentWeatherDetailsViewModel               weatherButton();
    StripsHomeGamesViewModel                               gamesButton();
    //@formatter:on
}
