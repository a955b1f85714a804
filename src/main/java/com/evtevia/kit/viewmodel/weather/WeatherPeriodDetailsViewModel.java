/*
 * Read side of a forecast block: a header color, a title and four fixed day slots, day1 to day4,
 * each a WeatherDayDetailsViewModel.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface WeatherPeriodDetailsViewModel extends BaseViewModel {
   ComponentRGBColor headerColor();

   String title();

   WeatherDayDetailsViewModel day1();

   WeatherDayDetailsViewModel day2();

   WeatherDayDetailsViewModel day3();

   WeatherDayDetailsViewModel day4();
}
