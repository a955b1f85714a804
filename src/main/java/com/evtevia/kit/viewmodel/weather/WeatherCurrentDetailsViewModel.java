/*
 * Read-only view-model contract that exposes current weather as display-ready strings plus one
 * ImageResource icon, on top of BaseViewModel.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface WeatherCurrentDetailsViewModel extends BaseViewModel {

    String cityName();

    String title();

    ImageResource mainIcon();

    String temperatureCelsius();

    String feelsLike();

    String description();

    String windDescription();

    String humidityDescription();

}
