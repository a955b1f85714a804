/*
 * Fills a weather period view from a section excerpt and a list of forecast entries. The title
 * comes from a localized string, the header colour from the excerpt, and each of the first four
 * entries becomes a day view model with a computed title. The constructor writes all of this in
 * one transaction through startTransaction. Day titles depend on the period of the day that the
 * entry's date falls in. An entry on the same calendar day, or a night less than 24 hours ahead,
 * gets a "today" string; any other entry gets the weekday name in French-Canadian or English
 * followed by a period suffix.
 */
package com.evtevia.kit.viewmodel.weather;

import com.dralanor.circumflex.LocalizedStringKey;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.weather.KITWeatherDetails;
import com.evtevia.kit.model.weather.KITWeatherPeriod;
import com.evtevia.kit.service.StringService;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherPeriodDetailsViewModelImpl extends WeatherPeriodDetailsViewModelBase {

    public WeatherPeriodDetailsViewModelImpl(List<KITWeatherDetails> details,
                                             SectionExcerpt period,
                                             StringService stringService,
                                             SCRATCHDateProvider dateProvider) {
        // All fields go into one transaction, applied once at the end of the constructor.
        WeatherPeriodDetailsViewModelBase.TransactionBuilder builder = startTransaction();

        builder.title(stringService.source().get(LocalizedString.WEATHER_PERIOD_TITLE));
        builder.headerColor(new ComponentRGBColor(period.color()));

        // Only the first four entries are used, each index checked against the size. With three
        // entries, day1 to day3 are put and day4 is left untouched; entries past the fourth are
        // ignored. When isNotEmpty is false, no day field is put.
        if (SCRATCHCollectionUtils.isNotEmpty(details)) {
            if (details.size() > 0) {
                builder.day1(weatherDayDetailsViewModel(details.get(0), stringService, dateProvider));
            }
            if (details.size() > 1) {
                builder.day2(weatherDayDetailsViewModel(details.get(1), stringService, dateProvider));
            }
            if (details.size() > 2) {
                builder.day3(weatherDayDetailsViewModel(details.get(2), stringService, dateProvider));
            }
            if (details.size() > 3) {
                builder.day4(weatherDayDetailsViewModel(details.get(3), stringService, dateProvider));
            }
        }

        builder.apply();
    }

    private WeatherDayDetailsViewModel weatherDayDetailsViewModel(KITWeatherDetails details,
                                                                  StringService stringService,
                                                                  SCRATCHDateProvider dateProvider) {
        String title = titleForDate(details.date(), stringService, dateProvider);
        return new WeatherDayDetailsViewModelImpl(details, title);
    }

    private String titleForDate(Date date,
                                StringService stringService,
                                SCRATCHDateProvider dateProvider) {

        // Maps the date to its period. Any period outside the four cases falls back to the weekday
        // name with no suffix.
        switch (KITWeatherPeriod.from(date)) {
            case MORNING:
                return titleForDate(date,
                        LocalizedString.WEATHER_PERIOD_TODAY_MORNING,
                        LocalizedString.WEATHER_PERIOD_SUFFIX_MORNING,
                        stringService,
                        dateProvider);
            case AFTER_NOON:
                return titleForDate(date,
                        LocalizedString.WEATHER_PERIOD_TODAY_AFTERNOON,
                        LocalizedString.WEATHER_PERIOD_SUFFIX_AFTERNOON,
                        stringService,
                        dateProvider);
            case EVENING:
                return titleForDate(date,
                        LocalizedString.WEATHER_PERIOD_TODAY_EVENING,
                        LocalizedString.WEATHER_PERIOD_SUFFIX_EVENING,
                        stringService,
                        dateProvider);
            case NIGHT:
                return titleForDate(date,
                        LocalizedString.WEATHER_PERIOD_TODAY_NIGHT,
                        LocalizedString.WEATHER_PERIOD_SUFFIX_NIGHT,
                        stringService,
                        dateProvider);
            default:
                return getDay(date, stringService);
        }
    }

    private String titleForDate(Date date,
                                LocalizedStringKey todayPeriodKey,
                                LocalizedStringKey nextPeriodSuffixKey,
                                StringService stringService,
                                SCRATCHDateProvider dateProvider) {
        // Example: a night entry eighteen hours after now but on the next calendar day fails
        // isSameDay but passes isNextNight, so the today-night string is used. A morning entry two
        // days ahead gives the weekday name, a space and the morning suffix.
        if (SCRATCHDateUtils.isSameDay(dateProvider.now(), date) || isNextNight(date, todayPeriodKey, dateProvider)) {
            return stringService.source().get(todayPeriodKey);
        }
        return getDay(date, stringService) + " " + stringService.source().get(nextPeriodSuffixKey);
    }

    private String getDay(Date date, StringService stringService) {
        // Any current locale other than "fr" formats the day name in English.
        return WeatherUtils.getDay(date,
                (stringService.source().getCurrentLocale().equals("fr"))
                ? Locale.CANADA_FRENCH
                : Locale.ENGLISH);
    }

    /**
     * Whether the period is a night less than 24 hours from now, so it is
     * still titled as tonight.
     */
    private boolean isNextNight(Date date,
                                LocalizedStringKey todayPeriodKey,
                                SCRATCHDateProvider dateProvider) {
        // The key is compared by reference, so only the NIGHT branch, which passes
        // WEATHER_PERIOD_TODAY_NIGHT, can reach the hour check.
        return todayPeriodKey == LocalizedString.WEATHER_PERIOD_TODAY_NIGHT
                && SCRATCHDateUtils.hoursBetweenDates(dateProvider.now(), date) < 24;
    }

}
