/*
 * Gathers small date helpers. The day-based helpers go through Calendar.getInstance(), so day
 * boundaries follow the default time zone at call time, while addMillis and hoursBetweenDates work
 * on raw epoch milliseconds. The add methods return new Date objects and leave their argument
 * unchanged.
 */
package com.dralanor.scratch.core;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Date arithmetic and comparisons in the default time zone, and durations in milliseconds.
 */
public final class SCRATCHDateUtils {

    private SCRATCHDateUtils() {
    }

    public static long seconds(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public static long minutes(long minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    public static long hours(long hours) {
        return TimeUnit.HOURS.toMillis(hours);
    }

    /**
     * True when both dates fall on the same calendar day.
     */
    public static boolean isSameDay(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        // Era and year are compared as well as day of year, because day 45 occurs in every year.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when date lies before now.
     */
    public static boolean isInThePast(Date now, Date date) {
        // Strict comparison: a date equal to now is not in the past.
        return date.before(now);
    }

    public static boolean isDateBetweenInclusive(Date date, Date start, Date end) {
        // Both bounds count: a date equal to start or to end is inside the range.
        return !date.before(start) && !date.after(end);
    }

    /**
     * The start (00:00:00.000) of the date's day.
     */
    @Nonnull
    public static Date midnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the time fields below the day are reset, in the Calendar's time zone; the date part
        // is kept.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Nonnull
    public static Date addDays(Date date, long days) {
        // Adds calendar days, so across a daylight-saving change one day can last 23 or 25 hours,
        // unlike addMillis with 86,400,000.
        return add(date, Calendar.DAY_OF_YEAR, days);
    }

    @Nonnull
    public static Date addHours(Date date, long hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    @Nonnull
    public static Date addSeconds(Date date, long seconds) {
        return add(date, Calendar.SECOND, seconds);
    }

    @Nonnull
    public static Date addMillis(Date date, long millis) {
        return new Date(date.getTime() + millis);
    }

    /**
     * Whole hours from start to end (negative when end is before start).
     */
    public static long hoursBetweenDates(Date start, Date end) {
        // The conversion truncates towards zero: 90 minutes gives 1, and minus 90 minutes gives
        // -1.
        return TimeUnit.MILLISECONDS.toHours(end.getTime() - start.getTime());
    }

    private static Date add(Date date, int field, long amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into larger fields, so adding 2 days to 31 December gives 2 January
        // of the next year.
        calendar.add(field, (int) amount);
        return calendar.getTime();
    }
}
