/*
 * Holds an XML Schema date or time value as separate fields, with years past one billion split
 * between an eon and a year, and converts it to and from text, java.util calendars, UTC, and other
 * values of the same kind. Parsing, the constructors and the setters all funnel through
 * range-checking setters, and each constructor ends by snapshotting the fields into original so
 * that reset() can restore them. Arithmetic and normalization go through a proleptic Gregorian
 * calendar in UTC, and only the fields that were set are written back. Comparison normalizes both
 * sides to UTC and then compares field by field, from year down to fractional second.
 */
package com.quatador.android.purchase.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * XML Schema date/time value (dateTime, date, time, gYearMonth, gYear, gMonthDay, gMonth, gDay).
 * Unset fields hold DatatypeConstants.FIELD_UNDEFINED (null for eon and fractional second). The
 * timezone is an offset in minutes.
 */
public class XMLGregorianCalendarImpl extends XMLGregorianCalendar {

    private static final int UNDEFINED = DatatypeConstants.FIELD_UNDEFINED;
    private static final BigInteger BILLION = BigInteger.valueOf(1000000000);

    /**
     * The timezone group is optional, so an absent zone leaves the group null; parseTimezone turns
     * that into UNDEFINED.
     */
    private static final Pattern TIMEZONE = Pattern.compile("(Z|[+-]\\d{2}:\\d{2})?");
    /**
     * Each pattern is used with matches(), so the whole trimmed string must fit it; the year takes
     * at least four digits and an optional leading minus.
     */
    private static final Pattern DATE_TIME = Pattern.compile("(-?\\d{4,})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?" + TIMEZONE);
    private static final Pattern DATE = Pattern.compile("(-?\\d{4,})-(\\d{2})-(\\d{2})" + TIMEZONE);
    private static final Pattern TIME = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})(\\.\\d+)?" + TIMEZONE);
    private static final Pattern YEAR_MONTH = Pattern.compile("(-?\\d{4,})-(\\d{2})" + TIMEZONE);
    private static final Pattern YEAR = Pattern.compile("(-?\\d{4,})" + TIMEZONE);
    private static final Pattern MONTH_DAY = Pattern.compile("--(\\d{2})-(\\d{2})" + TIMEZONE);
    /**
     * The optional trailing "--" also accepts the form "--05--" as a month.
     */
    private static final Pattern MONTH = Pattern.compile("--(\\d{2})(?:--)?" + TIMEZONE);
    private static final Pattern DAY = Pattern.compile("---(\\d{2})" + TIMEZONE);

    /**
     * Multiple of one billion that is added to year; it is null when the year fits below a billion
     * in magnitude.
     */
    private BigInteger eon;
    private int year = UNDEFINED;
    private int month = UNDEFINED;
    private int day = UNDEFINED;
    private int timezone = UNDEFINED;
    private int hour = UNDEFINED;
    private int minute = UNDEFINED;
    private int second = UNDEFINED;
    private BigDecimal fractionalSecond;

    /**
     * Snapshot taken at the end of construction, which reset() copies back; a value made by copy()
     * has none, so resetting it clears every field.
     */
    private XMLGregorianCalendarImpl original;

    /**
     * Every field undefined.
     */
    public XMLGregorianCalendarImpl() {
        // Snapshot of the all-undefined state, so reset() on a calendar filled later through
        // setters clears it again.
        original = copy();
    }

    public XMLGregorianCalendarImpl(String lexicalRepresentation) {
        String s = lexicalRepresentation.trim();
        Matcher m;
        if ((m = DATE_TIME.matcher(s)).matches()) {
            setYear(new BigInteger(m.group(1)));
            setMonth(Integer.parseInt(m.group(2)));
            setDay(Integer.parseInt(m.group(3)));
            // The fraction group keeps its dot, so "0" + ".25" parses to 0.25.
            setTime(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)),
                    m.group(7) == null ? null : new BigDecimal("0" + m.group(7)));
            setTimezone(parseTimezone(m.group(8)));
        } else if ((m = DATE.matcher(s)).matches()) {
            setYear(new BigInteger(m.group(1)));
            setMonth(Integer.parseInt(m.group(2)));
            setDay(Integer.parseInt(m.group(3)));
            setTimezone(parseTimezone(m.group(4)));
        } else if ((m = TIME.matcher(s)).matches()) {
            setTime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? null : new BigDecimal("0" + m.group(4)));
            setTimezone(parseTimezone(m.group(5)));
        } else if ((m = YEAR_MONTH.matcher(s)).matches()) {
            setYear(new BigInteger(m.group(1)));
            setMonth(Integer.parseInt(m.group(2)));
            setTimezone(parseTimezone(m.group(3)));
        } else if ((m = YEAR.matcher(s)).matches()) {
            setYear(new BigInteger(m.group(1)));
            setTimezone(parseTimezone(m.group(2)));
        } else if ((m = DAY.matcher(s)).matches()) {
            setDay(Integer.parseInt(m.group(1)));
            setTimezone(parseTimezone(m.group(2)));
        } else if ((m = MONTH_DAY.matcher(s)).matches()) {
            setMonth(Integer.parseInt(m.group(1)));
            setDay(Integer.parseInt(m.group(2)));
            setTimezone(parseTimezone(m.group(3)));
        } else if ((m = MONTH.matcher(s)).matches()) {
            setMonth(Integer.parseInt(m.group(1)));
            setTimezone(parseTimezone(m.group(2)));
        } else {
            throw new IllegalArgumentException("Not an XML Schema date/time: " + lexicalRepresentation);
        }
        // The patterns check only digit counts, so values such as 2023-02-30 or 24:30:00 pass them
        // and are rejected here.
        if (!isValid()) {
            throw new IllegalArgumentException("Not a valid date/time: " + lexicalRepresentation);
        }
        original = copy();
    }

    /**
     * Every field taken from the calendar, the timezone being its offset at that instant.
     */
    public XMLGregorianCalendarImpl(GregorianCalendar cal) {
        // Calendar.YEAR counts up from 1 in each era; 1 BC becomes 0 and 2 BC becomes -1.
        int y = cal.get(Calendar.YEAR);
        if (cal.get(Calendar.ERA) == GregorianCalendar.BC) y = 1 - y;
        setYear(y);
        setMonth(cal.get(Calendar.MONTH) + 1);
        setDay(cal.get(Calendar.DAY_OF_MONTH));
        setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
        // Both offsets are in milliseconds; -18000000 plus 3600000 of daylight time gives
        // -14400000, which is -240 minutes.
        setTimezone((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000);
        original = copy();
    }

    public XMLGregorianCalendarImpl(BigInteger year, int month, int day, int hour, int minute, int second,
                                    BigDecimal fractionalSecond, int timezone) {
        setYear(year);
        setMonth(month);
        setDay(day);
        setTime(hour, minute, second, fractionalSecond);
        setTimezone(timezone);
        original = copy();
    }

    public static XMLGregorianCalendar createDateTime(int year, int month, int day, int hour, int minute, int second,
                                                      int millisecond, int timezone) {
        // The no-arg constructor snapshots an empty value, so original is taken again below, once
        // the fields are set.
        XMLGregorianCalendarImpl c = new XMLGregorianCalendarImpl();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setTime(hour, minute, second, millisecond);
        c.setTimezone(timezone);
        c.original = c.copy();
        return c;
    }

    private static int parseTimezone(String tz) {
        if (tz == null || tz.isEmpty()) return UNDEFINED;
        if (tz.equals("Z")) return 0;
        int sign = tz.charAt(0) == '-' ? -1 : 1;
        // Hours sit at characters 1 and 2 and minutes at 4 and 5; "-05:30" gives -(5 * 60 + 30) =
        // -330.
        return sign * (Integer.parseInt(tz.substring(1, 3)) * 60 + Integer.parseInt(tz.substring(4, 6)));
    }

    private XMLGregorianCalendarImpl copy() {
        // Must use the bare constructor: the no-arg one itself calls copy() and would recurse
        // without end.
        XMLGregorianCalendarImpl c = new XMLGregorianCalendarImpl(true);
        c.eon = eon;
        c.year = year;
        c.month = month;
        c.day = day;
        c.timezone = timezone;
        c.hour = hour;
        c.minute = minute;
        c.second = second;
        c.fractionalSecond = fractionalSecond;
        return c;
    }

    private XMLGregorianCalendarImpl(boolean bare) {
    }

    @Override
    public void clear() {
        eon = null;
        // Chained assignment sets all seven int fields to UNDEFINED.
        year = month = day = timezone = hour = minute = second = UNDEFINED;
        fractionalSecond = null;
    }

    @Override
    public void reset() {
        XMLGregorianCalendarImpl o = original;
        if (o == null) {
            clear();
            return;
        }
        eon = o.eon;
        year = o.year;
        month = o.month;
        day = o.day;
        timezone = o.timezone;
        hour = o.hour;
        minute = o.minute;
        second = o.second;
        fractionalSecond = o.fractionalSecond;
    }

    @Override
    public void setYear(BigInteger year) {
        if (year == null) {
            this.eon = null;
            this.year = UNDEFINED;
            return;
        }
        // The division truncates toward zero, so 2000000005 splits into eon 2000000000 and year 5,
        // and -1000000002 into eon -1000000000 and year -2.
        BigInteger[] split = year.divideAndRemainder(BILLION);
        this.year = split[1].intValue();
        this.eon = split[0].signum() == 0 ? null : split[0].multiply(BILLION);
    }

    @Override
    public void setYear(int year) {
        // UNDEFINED is checked first, because Math.abs of Integer.MIN_VALUE stays negative and
        // would pass the next test.
        if (year == UNDEFINED) {
            this.year = UNDEFINED;
            this.eon = null;
        } else if (Math.abs(year) < BILLION.intValue()) {
            this.year = year;
            this.eon = null;
        } else {
            setYear(BigInteger.valueOf(year));
        }
    }

    @Override
    public void setMonth(int month) {
        check(month, 1, 12, "month");
        this.month = month;
    }

    @Override
    public void setDay(int day) {
        check(day, 1, 31, "day");
        this.day = day;
    }

    @Override
    public void setTimezone(int offset) {
        // Offsets are limited to plus or minus 14 hours, that is plus or minus 840 minutes.
        check(offset, -14 * 60, 14 * 60, "timezone");
        this.timezone = offset;
    }

    @Override
    public void setHour(int hour) {
        // 24 is allowed here; isValid accepts it only as 24:00:00 with no fraction.
        check(hour, 0, 24, "hour");
        this.hour = hour;
    }

    @Override
    public void setMinute(int minute) {
        check(minute, 0, 59, "minute");
        this.minute = minute;
    }

    @Override
    public void setSecond(int second) {
        // 60 is accepted to allow a leap second.
        check(second, 0, 60, "second");
        this.second = second;
    }

    @Override
    public void setMillisecond(int millisecond) {
        if (millisecond == UNDEFINED) {
            fractionalSecond = null;
            return;
        }
        check(millisecond, 0, 999, "millisecond");
        // Scale 3 turns milliseconds into seconds, so 250 becomes 0.250.
        fractionalSecond = BigDecimal.valueOf(millisecond, 3);
    }

    @Override
    public void setFractionalSecond(BigDecimal fractional) {
        // Only values in [0, 1) are accepted; null unsets the fraction.
        if (fractional != null && (fractional.signum() < 0 || fractional.compareTo(BigDecimal.ONE) >= 0)) {
            throw new IllegalArgumentException("fractional second out of [0, 1): " + fractional);
        }
        this.fractionalSecond = fractional;
    }

    private static void check(int value, int min, int max, String name) {
        // UNDEFINED always passes, so every setter that uses check can also unset its field.
        if (value != UNDEFINED && (value < min || value > max)) {
            throw new IllegalArgumentException(name + " out of range: " + value);
        }
    }

    @Override
    public BigInteger getEon() {
        return eon;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public BigInteger getEonAndYear() {
        // Null when no year is set, even if an eon is left over.
        if (year == UNDEFINED) return null;
        BigInteger y = BigInteger.valueOf(year);
        return eon == null ? y : eon.add(y);
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public int getTimezone() {
        return timezone;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public int getMinute() {
        return minute;
    }

    @Override
    public int getSecond() {
        return second;
    }

    @Override
    public BigDecimal getFractionalSecond() {
        return fractionalSecond;
    }

    /**
     * Orders two values after moving both to UTC. When only one has a timezone, the other is
     * tried at +14:00 and -14:00; if the two tries disagree the result is INDETERMINATE.
     */
    @Override
    public int compare(XMLGregorianCalendar other) {
        // Both sides are normalized to UTC first, so 10:00+02:00 and 08:00Z compare equal.
        XMLGregorianCalendar a = this.normalize();
        XMLGregorianCalendar b = other.normalize();
        boolean aZone = a.getTimezone() != UNDEFINED;
        boolean bZone = b.getTimezone() != UNDEFINED;
        if (aZone == bZone) {
            return compareFields(a, b);
        }
        // The side without a timezone is cloned twice so that setting its zone leaves the caller's
        // value untouched.
        XMLGregorianCalendar floating = aZone ? b : a;
        XMLGregorianCalendar plus = (XMLGregorianCalendar) floating.clone();
        plus.setTimezone(14 * 60);
        XMLGregorianCalendar minus = (XMLGregorianCalendar) floating.clone();
        minus.setTimezone(-14 * 60);
        // For 12:00Z against a zoneless 12:00, the +14:00 try gives 22:00Z of the day before,
        // which is greater, while the -14:00 try gives 02:00Z of the next day, which is smaller,
        // so the result is INDETERMINATE.
        int r1 = aZone ? compareFields(a, plus.normalize()) : compareFields(plus.normalize(), b);
        int r2 = aZone ? compareFields(a, minus.normalize()) : compareFields(minus.normalize(), b);
        return r1 == r2 ? r1 : DatatypeConstants.INDETERMINATE;
    }

    private static int compareFields(XMLGregorianCalendar a, XMLGregorianCalendar b) {
        BigInteger ya = a.getEonAndYear();
        BigInteger yb = b.getEonAndYear();
        // A field set on only one side makes the order unknown, while a field unset on both sides
        // counts as equal and the comparison moves on to the next field.
        if ((ya == null) != (yb == null)) return DatatypeConstants.INDETERMINATE;
        if (ya != null) {
            int c = ya.compareTo(yb);
            if (c != 0) return c < 0 ? DatatypeConstants.LESSER : DatatypeConstants.GREATER;
        }
        int[][] pairs = {{a.getMonth(), b.getMonth()}, {a.getDay(), b.getDay()}, {a.getHour(), b.getHour()},
                {a.getMinute(), b.getMinute()}, {a.getSecond(), b.getSecond()}};
        for (int[] p : pairs) {
            if ((p[0] == UNDEFINED) != (p[1] == UNDEFINED)) return DatatypeConstants.INDETERMINATE;
            if (p[0] != p[1]) return p[0] < p[1] ? DatatypeConstants.LESSER : DatatypeConstants.GREATER;
        }
        // A missing fraction counts as zero, so 10:00:00 and 10:00:00.0 compare EQUAL.
        BigDecimal fa = a.getFractionalSecond() == null ? BigDecimal.ZERO : a.getFractionalSecond();
        BigDecimal fb = b.getFractionalSecond() == null ? BigDecimal.ZERO : b.getFractionalSecond();
        int c = fa.compareTo(fb);
        return c == 0 ? DatatypeConstants.EQUAL : c < 0 ? DatatypeConstants.LESSER : DatatypeConstants.GREATER;
    }

    /**
     * A copy moved to UTC (timezone 0); without a timezone the copy is unchanged.
     */
    @Override
    public XMLGregorianCalendar normalize() {
        XMLGregorianCalendarImpl c = copy();
        // The copy keeps this value's snapshot, so reset() on the normalized copy restores the
        // fields as they were before normalizing.
        c.original = original;
        if (timezone == UNDEFINED || timezone == 0) return c;
        // The duration is built from the offset's sign and its size in minutes; adding it through
        // add() carries the shift over into the hour, the day, the month and the year when needed.
        c.add(new DurationImpl(timezone < 0, null, null, null, null, BigInteger.valueOf(Math.abs(timezone)), null));
        c.timezone = 0;
        return c;
    }

    @Override
    public String toXMLFormat() {
        // Throws IllegalStateException when the set fields fit no schema type, for example an hour
        // without a minute.
        QName type = getXMLSchemaType();
        StringBuilder b = new StringBuilder();
        if (type == DatatypeConstants.DATETIME) {
            appendDate(b).append('T');
            appendTime(b);
        } else if (type == DatatypeConstants.DATE) {
            appendDate(b);
        } else if (type == DatatypeConstants.TIME) {
            appendTime(b);
        } else if (type == DatatypeConstants.GYEARMONTH) {
            appendYear(b).append('-').append(two(month));
        } else if (type == DatatypeConstants.GYEAR) {
            appendYear(b);
        } else if (type == DatatypeConstants.GMONTHDAY) {
            b.append("--").append(two(month)).append('-').append(two(day));
        } else if (type == DatatypeConstants.GMONTH) {
            b.append("--").append(two(month));
        } else {
            // Only gDay is left once every other type has been tested.
            b.append("---").append(two(day));
        }
        if (timezone != UNDEFINED) {
            if (timezone == 0) {
                b.append('Z');
            } else {
                int abs = Math.abs(timezone);
                // An offset of -330 is written as "-05:30", and zero is written as "Z".
                b.append(timezone < 0 ? '-' : '+').append(two(abs / 60)).append(':').append(two(abs % 60));
            }
        }
        return b.toString();
    }

    private StringBuilder appendYear(StringBuilder b) {
        BigInteger y = getEonAndYear();
        // The sign is written first and the digits are padded to at least four, so year 5 gives
        // "0005" and -44 gives "-0044"; this is only reached for types that need a year, so y is
        // not null.
        if (y.signum() < 0) b.append('-');
        String digits = y.abs().toString();
        for (int i = digits.length(); i < 4; i++) b.append('0');
        return b.append(digits);
    }

    private StringBuilder appendDate(StringBuilder b) {
        return appendYear(b).append('-').append(two(month)).append('-').append(two(day));
    }

    private void appendTime(StringBuilder b) {
        b.append(two(hour)).append(':').append(two(minute)).append(':').append(two(second));
        if (fractionalSecond != null && fractionalSecond.signum() != 0) {
            // The value lies in (0, 1), so its plain form always has a dot: 0.500 becomes "0.5",
            // and ".5" is appended.
            String f = fractionalSecond.stripTrailingZeros().toPlainString();
            b.append(f.substring(f.indexOf('.')));
        }
    }

    private static String two(int value) {
        // Pads only to two digits; larger values are written in full.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    public QName getXMLSchemaType() {
        boolean y = year != UNDEFINED, mo = month != UNDEFINED, d = day != UNDEFINED;
        // A time counts only when hour, minute and second are all set; any partial time falls
        // through to the exception.
        boolean t = hour != UNDEFINED && minute != UNDEFINED && second != UNDEFINED;
        if (y && mo && d && t) return DatatypeConstants.DATETIME;
        // A date needs the hour unset; the minute and second are not checked here.
        if (y && mo && d && hour == UNDEFINED) return DatatypeConstants.DATE;
        if (!y && !mo && !d && t) return DatatypeConstants.TIME;
        if (hour == UNDEFINED && minute == UNDEFINED && second == UNDEFINED) {
            if (y && mo && !d) return DatatypeConstants.GYEARMONTH;
            if (!y && mo && d) return DatatypeConstants.GMONTHDAY;
            if (y && !mo && !d) return DatatypeConstants.GYEAR;
            if (!y && mo && !d) return DatatypeConstants.GMONTH;
            if (!y && !mo && d) return DatatypeConstants.GDAY;
        }
        throw new IllegalStateException("No XML Schema type has these fields set");
    }

    @Override
    public boolean isValid() {
        try {
            getXMLSchemaType();
        } catch (IllegalStateException e) {
            return false;
        }
        // Year zero with no eon is refused, while a zero year with an eon, such as exactly one
        // billion, is kept.
        if (year == 0 && eon == null) return false;
        if (month != UNDEFINED && day != UNDEFINED) {
            GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            c.clear();
            // A leap year is assumed when no year is set, so --02-29 is valid.
            c.set(Calendar.YEAR, year != UNDEFINED ? Math.max(1, Math.abs(year)) : 2000);
            c.set(Calendar.MONTH, month - 1);
            // The day is checked against the length of the month in that year, so 2023-02-29
            // fails, since February 2023 has 28 days.
            if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) return false;
        }
        // Hour 24 is valid only as 24:00:00 with a zero or missing fraction.
        if (hour == 24 && (minute != 0 || second != 0 || (fractionalSecond != null && fractionalSecond.signum() != 0))) {
            return false;
        }
        return true;
    }

    /**
     * Adds the duration to the fields that are set, with calendar arithmetic.
     */
    @Override
    public void add(Duration duration) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // A change date at Long.MIN_VALUE makes the calendar proleptic Gregorian, so early dates
        // are not switched to Julian rules.
        c.setGregorianChange(new Date(Long.MIN_VALUE));
        c.clear();
        // Unset fields are filled from 1970-01-01T00:00:00.000 only so the arithmetic can run;
        // they are not written back.
        long y = year != UNDEFINED ? getEonAndYear().longValue() : 1970;
        c.set(Calendar.ERA, y > 0 ? GregorianCalendar.AD : GregorianCalendar.BC);
        // Years at or below zero go into era BC as 1 - y, so year 0 becomes 1 BC and year -1
        // becomes 2 BC; the reverse step below undoes this.
        c.set(Calendar.YEAR, (int) (y > 0 ? y : 1 - y));
        c.set(Calendar.MONTH, month != UNDEFINED ? month - 1 : 0);
        c.set(Calendar.DAY_OF_MONTH, day != UNDEFINED ? day : 1);
        c.set(Calendar.HOUR_OF_DAY, hour != UNDEFINED ? hour : 0);
        c.set(Calendar.MINUTE, minute != UNDEFINED ? minute : 0);
        c.set(Calendar.SECOND, second != UNDEFINED ? second : 0);
        // The fraction is cut to whole milliseconds, so 0.1234 becomes 123, and after the add it
        // is stored back as 0.123.
        c.set(Calendar.MILLISECOND, fractionalSecond != null ? fractionalSecond.movePointRight(3).intValue() : 0);
        duration.addTo(c);
        if (year != UNDEFINED) {
            int ny = c.get(Calendar.YEAR);
            setYear(c.get(Calendar.ERA) == GregorianCalendar.BC ? 1 - ny : ny);
        }
        if (month != UNDEFINED) month = c.get(Calendar.MONTH) + 1;
        if (day != UNDEFINED) day = c.get(Calendar.DAY_OF_MONTH);
        if (hour != UNDEFINED) hour = c.get(Calendar.HOUR_OF_DAY);
        if (minute != UNDEFINED) minute = c.get(Calendar.MINUTE);
        if (second != UNDEFINED) second = c.get(Calendar.SECOND);
        if (fractionalSecond != null) fractionalSecond = BigDecimal.valueOf(c.get(Calendar.MILLISECOND), 3);
    }

    @Override
    public GregorianCalendar toGregorianCalendar() {
        return toGregorianCalendar(null, null, null);
    }

    /**
     * Fields unset here come from defaults, then from the epoch; the calendar is purely
     * Gregorian, as XML Schema counts dates.
     */
    @Override
    public GregorianCalendar toGregorianCalendar(TimeZone zone, Locale locale, XMLGregorianCalendar defaults) {
        // The zone argument wins; otherwise this value's own offset is used, then the defaults'
        // offset, and when none is set getTimeZone falls back to the JVM default.
        int tz = timezone != UNDEFINED ? timezone : defaults != null ? defaults.getTimezone() : UNDEFINED;
        TimeZone timeZone = zone != null ? zone : getTimeZone(tz);
        GregorianCalendar c = new GregorianCalendar(timeZone, locale != null ? locale : Locale.getDefault());
        // After clear(), any field that neither this value nor the defaults sets keeps its epoch
        // value.
        c.clear();
        c.setGregorianChange(new Date(Long.MIN_VALUE));
        BigInteger y = getEonAndYear();
        if (y == null && defaults != null) y = defaults.getEonAndYear();
        if (y != null) {
            c.set(Calendar.ERA, y.signum() > 0 ? GregorianCalendar.AD : GregorianCalendar.BC);
            // Same era mapping as in add(): a year of -1 becomes 2 BC.
            c.set(Calendar.YEAR, y.signum() > 0 ? y.intValue() : 1 - y.intValue());
        }
        int mo = pick(month, defaults != null ? defaults.getMonth() : UNDEFINED);
        if (mo != UNDEFINED) c.set(Calendar.MONTH, mo - 1);
        int d = pick(day, defaults != null ? defaults.getDay() : UNDEFINED);
        if (d != UNDEFINED) c.set(Calendar.DAY_OF_MONTH, d);
        int h = pick(hour, defaults != null ? defaults.getHour() : UNDEFINED);
        if (h != UNDEFINED) c.set(Calendar.HOUR_OF_DAY, h);
        int mi = pick(minute, defaults != null ? defaults.getMinute() : UNDEFINED);
        if (mi != UNDEFINED) c.set(Calendar.MINUTE, mi);
        int s = pick(second, defaults != null ? defaults.getSecond() : UNDEFINED);
        if (s != UNDEFINED) c.set(Calendar.SECOND, s);
        BigDecimal f = fractionalSecond != null ? fractionalSecond : defaults != null ? defaults.getFractionalSecond() : null;
        // Only whole milliseconds are kept; finer digits of the fraction are dropped.
        if (f != null) c.set(Calendar.MILLISECOND, f.movePointRight(3).intValue());
        return c;
    }

    private static int pick(int value, int fallback) {
        return value != UNDEFINED ? value : fallback;
    }

    @Override
    public TimeZone getTimeZone(int defaultZoneoffset) {
        int offset = timezone != UNDEFINED ? timezone : defaultZoneoffset;
        if (offset == UNDEFINED) return TimeZone.getDefault();
        int abs = Math.abs(offset);
        // A custom GMT zone ID is built from the offset, so -330 gives "GMT-05:30".
        return TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+") + two(abs / 60) + ":" + two(abs % 60));
    }

    @Override
    public Object clone() {
        XMLGregorianCalendarImpl c = copy();
        // Unlike copy(), a clone keeps the snapshot, so reset() on the clone restores the same
        // state as on this value.
        c.original = original;
        return c;
    }
}
