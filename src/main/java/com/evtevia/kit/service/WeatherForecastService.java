/*
 * Contract for trimming a list of weather details into two forecast views, one per upcoming
 * weather period and one per coming day, each returned as a non-null list.
 */
package com.evtevia.kit.service;

import com.evtevia.kit.model.weather.KITWeatherDetails;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface WeatherForecastService {

    @Nonnull
    List<KITWeatherDetails> nextWeatherPeriodsForecast(List<KITWeatherDetails> weatherDetailsList);

    @Nonnull
    List<KITWeatherDetails> nextDaysForecast(List<KITWeatherDetails> weatherDetailsList);

}
