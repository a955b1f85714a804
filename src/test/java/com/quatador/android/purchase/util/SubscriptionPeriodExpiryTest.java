package com.quatador.android.purchase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The expiry of a subscription is its purchase time plus the store's ISO 8601 period, added the
 * way InAppHelper does it: DatatypeFactoryImpl.newDuration(period).addTo(calendar).
 */
public class SubscriptionPeriodExpiryTest {

    private static long expiry(String period, int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("America/Montreal"));
        calendar.clear();
        calendar.set(year, month, day, 10, 30);
        new DatatypeFactoryImpl().newDuration(period).addTo(calendar);
        return calendar.getTimeInMillis();
    }

    private static long at(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("America/Montreal"));
        calendar.clear();
        calendar.set(year, month, day, 10, 30);
        return calendar.getTimeInMillis();
    }

    @Test
    public void periodsAddCalendarUnits() {
        // A month is a calendar month, clamped to the month's last day, not 30 days.
        assertEquals(at(2020, Calendar.FEBRUARY, 29), expiry("P1M", 2020, Calendar.JANUARY, 31));
        assertEquals(at(2021, Calendar.FEBRUARY, 28), expiry("P1Y", 2020, Calendar.FEBRUARY, 29));
        assertEquals(at(2024, Calendar.JUNE, 15), expiry("P6M", 2023, Calendar.DECEMBER, 15));
        // Weekly store periods use the ISO 8601 week form.
        assertEquals(at(2024, Calendar.MARCH, 6), expiry("P1W", 2024, Calendar.FEBRUARY, 28));
        // Across the daylight-saving change the wall-clock time stays 10:30.
        assertEquals(at(2024, Calendar.MARCH, 11), expiry("P1D", 2024, Calendar.MARCH, 10));
    }

    @Test
    public void signAndTimeFieldsApply() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, 1, 0, 0, 0);
        new DatatypeFactoryImpl().newDuration("-P1DT1H30M1.5S").addTo(calendar);
        Calendar expected = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        expected.clear();
        expected.set(2023, Calendar.DECEMBER, 30, 22, 29, 58);
        expected.set(Calendar.MILLISECOND, 500);
        assertEquals(expected.getTimeInMillis(), calendar.getTimeInMillis());
    }

    @Test
    public void malformedPeriodsAreRejected() {
        for (String bad : new String[]{"", "P", "PT", "1M", "P1H", "P-1M", "P1M2Y", "P1.5M", "PT1M2H"}) {
            try {
                new DatatypeFactoryImpl().newDuration(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                // rejected, InAppHelper then reports no expiration
            }
        }
    }
}
