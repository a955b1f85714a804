/*
 * Declares one asynchronous weather fetch, addressed by a request path.
 */
package com.evtevia.kit.api;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.evtevia.kit.model.weather.KITWeather;

public interface WeatherHttpService {
    SCRATCHOperation<KITWeather> getWeather(final String path);
}
