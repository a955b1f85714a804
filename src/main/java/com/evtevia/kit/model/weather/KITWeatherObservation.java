/*
 * Read-only view of one weather reading; every value is boxed, so each may be null.
 */
package com.evtevia.kit.model.weather;

import java.io.Serializable;

public interface KITWeatherObservation extends Serializable {
    public Double feelsLike();
    public Integer humidity();
    public Double maximumTemperatureInCelsius();
    public Double minimumTemperatureInCelsius();
    public Double temperatureInCelsius();
}
