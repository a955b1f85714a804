/*
 * Read-only view of a weekday weather panel: a title, a header colour and five day slots, which
 * the Impl fills from the first five forecast entries in list order.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface WeatherWeekdayDetailsViewModel extends BaseViewModel {
    String title();

    ComponentRGBColor headerColor();

    WeatherDayDetailsViewModel day1(); //day1

    WeatherDayDetailsViewModel day2(); //day2

    WeatherDayDetailsViewModel day3(); //day3

    WeatherDayDetailsViewModel day4(); //day4

    WeatherDayDetailsViewModel day5(); //day5
}
