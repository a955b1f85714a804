/*
 * Weather source that can be started, refreshed and cancelled, and that exposes its weather as a
 * concrete observable implementation.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evtevia.kit.model.weather.KITWeather;
import com.evtevia.kit.viewmodel.Refreshable;

public interface WeatherService extends SCRATCHCancelable, Startable, Refreshable {
    SCRATCHObservableImpl<KITWeather> weather();
}
