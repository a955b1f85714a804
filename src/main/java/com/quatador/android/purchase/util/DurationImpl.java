package com.quatador.android.purchase.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;

/**
 * XML Schema duration (ISO 8601 period such as "P1M" or "-P1Y2M3DT4H5M6.5S"). Fields that the
 * lexical form leaves out stay unset (null); the sign applies to all fields.
 */
public class DurationImpl extends Duration {

    private static final Pattern LEXICAL = Pattern.compile(
            "(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?|\\.\\d+)S)?)?");

    private static final Pattern WEEKS = Pattern.compile("(-)?P(\\d+)W");

    /**
     * Reference instants of XML Schema for ordering durations (1696-09-01, 1697-02-01,
     * 1903-03-01, 1903-07-01, all UTC).
     */
    private static final int[][] REFERENCES = {{1696, 8, 1}, {1697, 1, 1}, {1903, 2, 1}, {1903, 6, 1}};

    private final int signum;
    private final BigInteger years;
    private final BigInteger months;
    private final BigInteger days;
    private final BigInteger hours;
    private final BigInteger minutes;
    private final BigDecimal seconds;

    public DurationImpl(boolean isPositive, BigInteger years, BigInteger months, BigInteger days, BigInteger hours,
                        BigInteger minutes, BigDecimal seconds) {
        this.years = checkField(years, "years");
        this.months = checkField(months, "months");
        this.days = checkField(days, "days");
        this.hours = checkField(hours, "hours");
        this.minutes = checkField(minutes, "minutes");
        if (seconds != null && seconds.signum() < 0) {
            throw new IllegalArgumentException("seconds must not be negative: " + seconds);
        }
        this.seconds = seconds;
        if (years == null && months == null && days == null && hours == null && minutes == null && seconds == null) {
            throw new IllegalArgumentException("A duration needs at least one field");
        }
        this.signum = allZero() ? 0 : (isPositive ? 1 : -1);
    }

    /**
     * Parses the lexical form, e.g. "P1M" (one month) or "-PT36H", and the ISO 8601 week form
     * "PnW" (n times 7 days) that store subscription periods use. Throws IllegalArgumentException
     * for anything else, such as "P", "PT" or "P1H".
     */
    public DurationImpl(String lexicalRepresentation) {
        this(parse(lexicalRepresentation));
    }

    /**
     * The duration of a number of milliseconds, with every field set: years and months are counted
     * in the Gregorian calendar from 1970-01-01T00:00:00Z, as DatatypeFactory.newDuration(long)
     * defines it.
     */
    public DurationImpl(long durationInMilliSeconds) {
        this(fromMillis(durationInMilliSeconds));
    }

    private DurationImpl(DurationImpl other) {
        this.signum = other.signum;
        this.years = other.years;
        this.months = other.months;
        this.days = other.days;
        this.hours = other.hours;
        this.minutes = other.minutes;
        this.seconds = other.seconds;
    }

    private static BigInteger checkField(BigInteger value, String name) {
        if (value != null && value.signum() < 0) {
            throw new IllegalArgumentException(name + " must not be negative: " + value);
        }
        return value;
    }

    private static DurationImpl parse(String lexical) {
        if (lexical == null) throw new NullPointerException("lexicalRepresentation");
        Matcher w = WEEKS.matcher(lexical);
        if (w.matches()) {
            return new DurationImpl(w.group(1) == null, null, null,
                    new BigInteger(w.group(2)).multiply(BigInteger.valueOf(7)), null, null, null);
        }
        Matcher m = LEXICAL.matcher(lexical);
        if (!m.matches() || lexical.endsWith("T") || lexical.endsWith("P")) {
            throw new IllegalArgumentException("Not an XML Schema duration: " + lexical);
        }
        return new DurationImpl(m.group(1) == null,
                integer(m.group(2)), integer(m.group(3)), integer(m.group(4)),
                integer(m.group(5)), integer(m.group(6)),
                m.group(7) == null ? null : new BigDecimal(m.group(7)));
    }

    private static BigInteger integer(String digits) {
        return digits == null ? null : new BigInteger(digits);
    }

    private static DurationImpl fromMillis(long millis) {
        boolean positive = millis >= 0;
        long abs = Math.abs(millis);
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.setTimeInMillis(abs);
        return new DurationImpl(positive,
                BigInteger.valueOf(c.get(Calendar.YEAR) - 1970),
                BigInteger.valueOf(c.get(Calendar.MONTH)),
                BigInteger.valueOf(c.get(Calendar.DAY_OF_MONTH) - 1),
                BigInteger.valueOf(c.get(Calendar.HOUR_OF_DAY)),
                BigInteger.valueOf(c.get(Calendar.MINUTE)),
                BigDecimal.valueOf(c.get(Calendar.SECOND) * 1000L + c.get(Calendar.MILLISECOND), 3));
    }

    private boolean allZero() {
        return isZero(years) && isZero(months) && isZero(days) && isZero(hours) && isZero(minutes)
                && (seconds == null || seconds.signum() == 0);
    }

    private static boolean isZero(BigInteger value) {
        return value == null || value.signum() == 0;
    }

    @Override
    public int getSign() {
        return signum;
    }

    @Override
    public Number getField(DatatypeConstants.Field field) {
        if (field == null) throw new NullPointerException("field");
        if (field == DatatypeConstants.YEARS) return years;
        if (field == DatatypeConstants.MONTHS) return months;
        if (field == DatatypeConstants.DAYS) return days;
        if (field == DatatypeConstants.HOURS) return hours;
        if (field == DatatypeConstants.MINUTES) return minutes;
        if (field == DatatypeConstants.SECONDS) return seconds;
        throw new IllegalArgumentException("Unknown field " + field);
    }

    @Override
    public boolean isSet(DatatypeConstants.Field field) {
        return getField(field) != null;
    }

    /**
     * Adds the duration to the calendar field by field, from years down to milliseconds, so a
     * month is a calendar month: 2020-01-31 plus P1M gives 2020-02-29.
     */
    @Override
    public void addTo(Calendar calendar) {
        calendar.add(Calendar.YEAR, signum * intOf(years));
        calendar.add(Calendar.MONTH, signum * intOf(months));
        calendar.add(Calendar.DAY_OF_MONTH, signum * intOf(days));
        calendar.add(Calendar.HOUR_OF_DAY, signum * intOf(hours));
        calendar.add(Calendar.MINUTE, signum * intOf(minutes));
        if (seconds != null) {
            BigDecimal whole = seconds.setScale(0, RoundingMode.DOWN);
            calendar.add(Calendar.SECOND, signum * whole.intValue());
            int millis = seconds.subtract(whole).movePointRight(3).intValue();
            calendar.add(Calendar.MILLISECOND, signum * millis);
        }
    }

    private static int intOf(BigInteger value) {
        return value == null ? 0 : value.intValue();
    }

    private static BigDecimal decimal(Number value) {
        if (value == null) return BigDecimal.ZERO;
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal((BigInteger) value);
    }

    /**
     * Field-wise sum. Throws IllegalStateException when the fields of the sum would have mixed
     * signs, e.g. P1M plus -P1D, which has no duration value.
     */
    @Override
    public Duration add(Duration rhs) {
        DatatypeConstants.Field[] fields = {DatatypeConstants.YEARS, DatatypeConstants.MONTHS, DatatypeConstants.DAYS,
                DatatypeConstants.HOURS, DatatypeConstants.MINUTES, DatatypeConstants.SECONDS};
        BigDecimal[] sums = new BigDecimal[fields.length];
        boolean[] set = new boolean[fields.length];
        int sign = 0;
        for (int i = 0; i < fields.length; i++) {
            set[i] = isSet(fields[i]) || rhs.isSet(fields[i]);
            sums[i] = decimal(getField(fields[i])).multiply(BigDecimal.valueOf(signum))
                    .add(decimal(rhs.getField(fields[i])).multiply(BigDecimal.valueOf(rhs.getSign())));
            if (sums[i].signum() != 0) {
                if (sign != 0 && sums[i].signum() != sign) {
                    throw new IllegalStateException("The sum of " + this + " and " + rhs + " has fields of both signs");
                }
                sign = sums[i].signum();
            }
        }
        return new DurationImpl(sign >= 0,
                set[0] ? sums[0].abs().toBigInteger() : null, set[1] ? sums[1].abs().toBigInteger() : null,
                set[2] ? sums[2].abs().toBigInteger() : null, set[3] ? sums[3].abs().toBigInteger() : null,
                set[4] ? sums[4].abs().toBigInteger() : null, set[5] ? sums[5].abs() : null);
    }

    /**
     * Multiplies every field; fractions carry down to the next smaller field (years to months,
     * days to hours, hours to minutes, minutes to seconds). A fraction of a month can't carry and
     * throws IllegalStateException.
     */
    @Override
    public Duration multiply(BigDecimal factor) {
        BigDecimal y = decimal(years).multiply(factor);
        BigDecimal mo = decimal(months).multiply(factor);
        BigDecimal d = decimal(days).multiply(factor);
        BigDecimal h = decimal(hours).multiply(factor);
        BigDecimal mi = decimal(minutes).multiply(factor);
        BigDecimal s = decimal(seconds).multiply(factor);
        BigDecimal carry = y.subtract(y.setScale(0, RoundingMode.DOWN));
        y = y.setScale(0, RoundingMode.DOWN);
        mo = mo.add(carry.multiply(BigDecimal.valueOf(12)));
        if (mo.compareTo(mo.setScale(0, RoundingMode.DOWN)) != 0) {
            throw new IllegalStateException("A fraction of a month can't be expressed: " + mo);
        }
        carry = d.subtract(d.setScale(0, RoundingMode.DOWN));
        d = d.setScale(0, RoundingMode.DOWN);
        h = h.add(carry.multiply(BigDecimal.valueOf(24)));
        carry = h.subtract(h.setScale(0, RoundingMode.DOWN));
        h = h.setScale(0, RoundingMode.DOWN);
        mi = mi.add(carry.multiply(BigDecimal.valueOf(60)));
        carry = mi.subtract(mi.setScale(0, RoundingMode.DOWN));
        mi = mi.setScale(0, RoundingMode.DOWN);
        s = s.add(carry.multiply(BigDecimal.valueOf(60)));
        boolean positive = (signum * factor.signum()) >= 0;
        return new DurationImpl(positive,
                years != null || carryNeeded(y) ? y.abs().toBigInteger() : null,
                months != null || carryNeeded(mo) ? mo.abs().toBigInteger() : null,
                days != null || carryNeeded(d) ? d.abs().toBigInteger() : null,
                hours != null || carryNeeded(h) ? h.abs().toBigInteger() : null,
                minutes != null || carryNeeded(mi) ? mi.abs().toBigInteger() : null,
                seconds != null || carryNeeded(s) ? s.abs() : null);
    }

    private static boolean carryNeeded(BigDecimal value) {
        return value.signum() != 0;
    }

    @Override
    public Duration negate() {
        return new DurationImpl(signum < 0, years, months, days, hours, minutes, seconds);
    }

    /**
     * Turns years and months into days, counted from the start time.
     */
    @Override
    public Duration normalizeWith(Calendar startTime) {
        Calendar start = (Calendar) startTime.clone();
        Calendar end = (Calendar) startTime.clone();
        end.add(Calendar.YEAR, signum * intOf(years));
        end.add(Calendar.MONTH, signum * intOf(months));
        long deltaDays = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
        BigInteger totalDays = (days == null ? BigInteger.ZERO : days).add(BigInteger.valueOf(Math.abs(deltaDays)));
        return new DurationImpl(signum >= 0, null, null, totalDays, hours, minutes, seconds);
    }

    /**
     * Orders two durations by adding both to the four reference instants of XML Schema; when the
     * instants do not agree (P1M against P30D) the result is INDETERMINATE.
     */
    @Override
    public int compare(Duration duration) {
        int result = 0;
        for (int i = 0; i < REFERENCES.length; i++) {
            GregorianCalendar a = reference(i);
            GregorianCalendar b = reference(i);
            addTo(a);
            duration.addTo(b);
            int c = Long.compare(a.getTimeInMillis(), b.getTimeInMillis());
            int r = c < 0 ? DatatypeConstants.LESSER : c > 0 ? DatatypeConstants.GREATER : DatatypeConstants.EQUAL;
            if (i == 0) {
                result = r;
            } else if (r != result) {
                return DatatypeConstants.INDETERMINATE;
            }
        }
        return result;
    }

    private static GregorianCalendar reference(int i) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        c.clear();
        c.set(REFERENCES[i][0], REFERENCES[i][1], REFERENCES[i][2]);
        return c;
    }

    @Override
    public int hashCode() {
        GregorianCalendar c = reference(0);
        addTo(c);
        long millis = c.getTimeInMillis();
        return (int) (millis ^ (millis >>> 32));
    }
}
