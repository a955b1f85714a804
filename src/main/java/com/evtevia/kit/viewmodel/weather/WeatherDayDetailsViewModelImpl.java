/*
 * Fills a day-weather view model inside its constructor from one KITWeatherDetails entry and a
 * caller-given title, committing title, icon, temperature and description in one transaction.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.model.weather.KITWeatherDetails;

public class WeatherDayDetailsViewModelImpl extends WeatherDayDetailsViewModelBase {

    /**
     * Precondition: weather, its data() result and its observation() are dereferenced directly, so
     * none may be null and data() must have a first entry.
     */
    public WeatherDayDetailsViewModelImpl(KITWeatherDetails weather,
                                   String title) {
        WeatherDayDetailsViewModelBase.TransactionBuilder transactionBuilder = startTransaction();

        // Icon and description both take the first data() entry, and the title is capitalized with
        // SCRATCHStringUtils before it is stored.
        transactionBuilder.title(SCRATCHStringUtils.capitalize(title))
                        .mainIcon(WeatherUtils.getWeatherIconResource(weather.data().get(0)))
                        .temperatureCelsius(
                                WeatherUtils.formatTemperature(weather.observation().temperatureInCelsius())
                        )
                        .description(
                                SCRATCHStringUtils.capitalize(weather.data().get(0).description())
                        );

        transactionBuilder.apply();
    }
}
