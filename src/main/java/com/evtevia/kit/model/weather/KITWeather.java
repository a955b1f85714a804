/*
 * Read-only, serializable pair of accessors: the current weather details and a forecast.
 */
package com.evtevia.kit.model.weather;

import java.io.Serializable;

public interface KITWeather extends Serializable {

    KITWeatherDetails current();
    KITWeatherForecast forecast();
}
