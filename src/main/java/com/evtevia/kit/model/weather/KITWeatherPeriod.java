/*
 * Finds which six-hour part of the day a date falls in. For each constant, in declaration order,
 * from builds an inclusive window after that day's midnight, from one second before the starting
 * hour to one second before the ending hour. It returns the first window that contains the date,
 * or UNKNOWN if none does.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.core.SCRATCHDateUtils;

import java.util.Date;

public enum KITWeatherPeriod {
    MORNING(6, 12),
    AFTER_NOON(12, 18),
    EVENING(18, 24),
    NIGHT(0, 6),
    UNKNOWN(-1, -1);

    private final int startingHour;
    private final int endingHour;

    KITWeatherPeriod(int startingHour, int endingHour) {
        this.startingHour = startingHour;
        this.endingHour = endingHour;
    }

    public static KITWeatherPeriod from(Date date) {
        Date timeForHour;
        Date midnight = SCRATCHDateUtils.midnight(date);

        for (KITWeatherPeriod period : KITWeatherPeriod.values()) {
            timeForHour = SCRATCHDateUtils.addHours(midnight, period.startingHour);
            timeForHour = SCRATCHDateUtils.addSeconds(timeForHour, -1);

            Date endingDateForPeriod = SCRATCHDateUtils.addHours(midnight, period.endingHour);
            endingDateForPeriod = SCRATCHDateUtils.addSeconds(endingDateForPeriod, -1);

            // Shared edges go to the period declared first: 11:59:59 falls in both the MORNING and
            // AFTER_NOON windows, and MORNING is returned.
            if (SCRATCHDateUtils.isDateBetweenInclusive(date, timeForHour, endingDateForPeriod)) {
                return period;
            }
        }

        return UNKNOWN;
    }

}
