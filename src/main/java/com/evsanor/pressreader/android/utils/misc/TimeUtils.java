package com.evsanor.pressreader.android.utils.misc;

import java.util.Calendar;

/**
 * Day arithmetic in the device's time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The start (midnight) of the day that is the given number of days from today, in ms.
     */
    public static long getStartDayTime(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
