/*
 * Filters a list of weather details against the current time from the injected date provider.
 * nextWeatherPeriodsForecast keeps future entries, dropping any that repeats the period and day of
 * the entry kept just before it. nextDaysForecast keeps at most one entry per later day, chosen
 * relative to midday. It then appends the list's last entry when that day was not already covered.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.weather.KITWeatherDetails;
import com.evtevia.kit.model.weather.KITWeatherPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class WeatherForecastServiceImpl implements WeatherForecastService {

    private final SCRATCHDateProvider dateProvider;

    public WeatherForecastServiceImpl(SCRATCHDateProvider dateProvider) {
        this.dateProvider = dateProvider;
    }

    @Override
    @Nonnull
    public List<KITWeatherDetails> nextWeatherPeriodsForecast(List<KITWeatherDetails> weatherDetailsList) {
        List<KITWeatherDetails> nextWeatherPeriodsForecast = new ArrayList<KITWeatherDetails>();

        Date now = dateProvider.now();
        // Both stay null until an entry is kept; afterwards they hold the period and date of the
        // most recently kept entry.
        KITWeatherPeriod lastWeatherPeriod = null;
        Date dateLastWeatherPeriod = null;
        for (KITWeatherDetails o : weatherDetailsList) {
            // If next weather details is in the past, do not consider it
            if (SCRATCHDateUtils.isInThePast(now, o.date())) {
                continue;
            }

            Date weatherDetailsDate = o.date();

            KITWeatherPeriod weatherPeriod = KITWeatherPeriod.from(weatherDetailsDate);
            // If weatherDetails is in the same day has the last added weatherDetails and referes to the same weather period, do not add it
            if (weatherPeriod == lastWeatherPeriod && SCRATCHDateUtils.isSameDay(weatherDetailsDate, dateLastWeatherPeriod)) {
                continue;
            }

            nextWeatherPeriodsForecast.add(o);
            dateLastWeatherPeriod = o.date();
            lastWeatherPeriod = weatherPeriod;
        }

        return nextWeatherPeriodsForecast;
    }

    @Override
    @Nonnull
    public List<KITWeatherDetails> nextDaysForecast(List<KITWeatherDetails> weatherDetailsList) {
        List<KITWeatherDetails> nextDaysForecast = new ArrayList<KITWeatherDetails>();

        // Starts at now, so entries on today's date or earlier are never chosen; each kept entry
        // moves it forward to that entry's date.
        Date nextForecastDate = dateProvider.now();
        for (KITWeatherDetails o : weatherDetailsList) {
            Date weatherDetailsDate = o.date();
            //TODO : to replace from !... toKeep for readability
            if (SCRATCHDateUtils.isSameDay(nextForecastDate, weatherDetailsDate)) {
            } else if (SCRATCHDateUtils.isInThePast(nextForecastDate, weatherDetailsDate)) {
            } else if (SCRATCHDateUtils.isInThePast(SCRATCHDateUtils.addHours(SCRATCHDateUtils.midnight(weatherDetailsDate), 12), weatherDetailsDate)) {
            } else {
                nextDaysForecast.add(o);
                nextForecastDate = weatherDetailsDate;
            }
        }

        // Lists with a single entry get no tail. Otherwise the last input entry is appended unless
        // its day equals the last kept day, or today if nothing was kept. A final entry on a day
        // that failed the midday test still appears, while one already kept is not added twice.
        if (weatherDetailsList.size() > 1) {
            KITWeatherDetails lastDay = weatherDetailsList.get(weatherDetailsList.size() - 1);
            if (!SCRATCHDateUtils.isSameDay(lastDay.date(), nextForecastDate)) {
                nextDaysForecast.add(lastDay);
            }
        }

        return nextDaysForecast;
    }
}
