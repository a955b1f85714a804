/*
 * Read-only view-model contract for one day's weather: title, icon, Celsius temperature text and
 * description, on top of BaseViewModel.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.viewmodel.ImageResource;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface WeatherDayDetailsViewModel extends BaseViewModel
{

    String title();

    ImageResource mainIcon();

    String temperatureCelsius();

    String description();

}
