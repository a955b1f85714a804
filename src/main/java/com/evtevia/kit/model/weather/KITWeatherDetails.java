/*
 * Read-only accessors for a date, a KITWeatherData list, a name, an observation and wind.
 */
package com.evtevia.kit.model.weather;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface KITWeatherDetails extends Serializable {
    Date date();
    List<KITWeatherData> data();
    String name();
    KITWeatherObservation observation();
    KITWeatherWind wind();
}
