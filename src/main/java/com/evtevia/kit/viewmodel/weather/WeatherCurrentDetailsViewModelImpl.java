/*
 * Fills a current-weather view model from a KITWeather snapshot inside its constructor. It turns
 * observation, wind and the first data entry into display strings and an icon through
 * WeatherUtils, and takes localized text from StringService.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.model.weather.KITWeatherDetails;
import com.evtevia.kit.service.StringService;

public class WeatherCurrentDetailsViewModelImpl extends WeatherCurrentDetailsViewModelBase {

    public WeatherCurrentDetailsViewModelImpl(KITWeather weather,
                                       StringService stringService) {
        // The Base field initializers have already run before this constructor body, so the
        // delegate exists when the transaction is opened.
        WeatherCurrentDetailsViewModelBase.TransactionBuilder transactionBuilder = startTransaction();
        // If weather, its current details or their observation is null, nothing is put and apply()
        // is never called, so every field stays unset.
        if (weather != null && weather.current() != null){
            KITWeatherDetails currentWeather = weather.current();

            if (currentWeather.observation() != null) {
                // Icon and description both come from the first entry of data(). Wind comes from
                // currentWeather.wind(), and temperature, feels-like and humidity come from
                // observation().
                transactionBuilder.title(stringService.source().get(LocalizedString.WEATHER_CURRENT_TITLE))
                        .cityName(currentWeather.name())
                        .mainIcon(WeatherUtils.getWeatherIconResource(currentWeather.data().get(0)))
                        .temperatureCelsius(
                                WeatherUtils.formatTemperature(currentWeather.observation().temperatureInCelsius())
                        )
                        .feelsLike(
                                WeatherUtils.formatFeelsLike(currentWeather.observation().feelsLike(), stringService)
                        )
                        .description(
                                SCRATCHStringUtils.capitalize(currentWeather.data().get(0).description())
                        )
                        .windDescription(
                                WeatherUtils.formatWindSpeed(currentWeather.wind(), stringService)
                        )
                        .humidityDescription(
                                WeatherUtils.formatHumidity(currentWeather.observation().humidity(), stringService)
                        );

                // A single apply call commits all eight fields put above.
                transactionBuilder.apply();
            }
        }
    }
}
