/*
 * Read-only, serializable access to an ordered list of KITWeatherDetails entries.
 */
package com.evtevia.kit.model.weather;

import java.io.Serializable;
import java.util.List;

public interface KITWeatherForecast extends Serializable {
    List<KITWeatherDetails> list();
}
