/*
 * Fills the weekday panel in its constructor, from a forecast list. It puts the localized title, a
 * header colour built from the section excerpt's colour, and one day view model for each of at
 * most the first five entries, then applies everything in one transaction. Entries past the fifth
 * are ignored, and an empty list leaves every day slot unwritten.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.weather.KITWeatherDetails;
import com.evtevia.kit.service.StringService;

import java.util.List;
import java.util.Locale;

public class WeatherWeekdayDetailsViewModelImpl extends WeatherWeekdayDetailsViewModelBase {

    @SuppressWarnings("Convert2streamapi")
    public WeatherWeekdayDetailsViewModelImpl(List<KITWeatherDetails> detailsList, SectionExcerpt sectionExcerpt, StringService stringService) {
        TransactionBuilder transaction = startTransaction();
        transaction.title(stringService.source().get(LocalizedString.WEATHER_WEEKDAY_TITLE));
        transaction.headerColor(new ComponentRGBColor(sectionExcerpt.color()));

        // Each slot is guarded by the list size, so a list with two entries fills only day1 and
        // day2.
        if (detailsList.size() > 0) {
            transaction.day1(weatherDayDetailsViewModel(detailsList.get(0), stringService));
        }
        if (detailsList.size() > 1) {
            transaction.day2(weatherDayDetailsViewModel(detailsList.get(1), stringService));
        }
        if (detailsList.size() > 2) {
            transaction.day3(weatherDayDetailsViewModel(detailsList.get(2), stringService));
        }
        if (detailsList.size() > 3) {
            transaction.day4(weatherDayDetailsViewModel(detailsList.get(3), stringService));
        }
        if (detailsList.size() > 4) {
            transaction.day5(weatherDayDetailsViewModel(detailsList.get(4), stringService));
        }

        transaction.apply();
    }

    private WeatherDayDetailsViewModel weatherDayDetailsViewModel(KITWeatherDetails details, StringService stringService) {
        // Weekday names use Locale.CANADA_FRENCH only when getCurrentLocale() equals "fr"; any
        // other value falls back to Locale.ENGLISH.
        String day = WeatherUtils.getDay(details.date(), stringService.source().getCurrentLocale().equals("fr") ? Locale.CANADA_FRENCH : Locale.ENGLISH);
        return new WeatherDayDetailsViewModelImpl(details, day);
    }
}
