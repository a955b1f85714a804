/*
 * Formats dates for display as localized strings. formatDate dispatches on a Format value and
 * builds a SimpleDateFormat pattern for that case, adding "today", "yesterday" or relative-time
 * wording from the string service. formatEventTime does the same for event times on an EventFormat
 * value, and formatEventTimeslot joins two such times. Whether a day is "today" is judged against
 * dateProvider.now(), and the French or English Canadian locale comes from the string source's
 * current locale.
 */
package com.evtevia.kit.service;

import com.dralanor.circumflex.LocalizedStringKey;
import com.dralanor.circumflex.LocalizedStringSource;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.evtevia.kit.LocalizedString;
import com.evtevia.kit.layout.MediaConstProvider;
import com.evtevia.kit.model.PublicationLocalization;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtilImpl implements DateUtil {
	private final StringService stringService;
	private final MediaConstProvider mediaConstProvider;
	private final SCRATCHDateProvider dateProvider;
	/**
	 * Media constant read as a boolean: true gives day precision to edition and headline dates,
	 * false gives month and year only.
	 */
	private static final String EDITION_PUBLICATION_DATE_SHOW_DAY = "edition_publication_date_show_day";
	private static final String DATE_SEPARATOR = " - ";
	private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	public DateUtilImpl(StringService stringService, MediaConstProvider mediaConstProvider, SCRATCHDateProvider dateProvider) {
		this.stringService = stringService;
		this.mediaConstProvider = mediaConstProvider;
		this.dateProvider = dateProvider;
	}

	@Override
	public String formatEditionPublicationDate(Date date) {
		// Both public shortcuts read the same flag, so edition and headline dates switch between
		// day and month precision together.
		return formatDate(date, mediaConstProvider.booleanForName(EDITION_PUBLICATION_DATE_SHOW_DAY) ? Format.YEAR_MONTH_DAY : Format.YEAR_MONTH);
	}

	@Override
	public String formatHeadlinePublicationDate(Date date) {
		return formatDate(date, mediaConstProvider.booleanForName(EDITION_PUBLICATION_DATE_SHOW_DAY)
				? Format.HEADLINE_PUBLICATION_DATE_YEAR_MONTH_DAY : Format.YEAR_MONTH);
	}

	@Override
	public String formatDate(Date date, Format format) {
		// A null date yields null, not an empty string.
		if (date == null) {
			return null;
		}

		// Returned unchanged when the switch has no case for the given format; a null format
		// throws NullPointerException at the switch.
		String result = "";
		SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat(ISO_FORMAT, locale());

		// The formatter and both calendars start in the publication time zone, so the today and
		// yesterday checks use that zone's calendar day.
		isoSimpleDateFormat.setTimeZone(PublicationLocalization.instance().getTimeZone());

		Calendar calendarPublicationDate = Calendar.getInstance();
		calendarPublicationDate.setTimeZone(PublicationLocalization.instance().getTimeZone());
		calendarPublicationDate.setTime(date);

		Calendar today = Calendar.getInstance();
		today.setTimeZone(PublicationLocalization.instance().getTimeZone());
		today.setTime(dateProvider.now());

		switch (format) {
			case ARTICLE_PUBLICATION_DATE:
				// Same-day publications show only the time, for example "14h05"; other days fall
				// through to the full-date case below.
				if (isToday(calendarPublicationDate, today)) {
					isoSimpleDateFormat.applyLocalizedPattern("HH'h'mm");
					return isoSimpleDateFormat.format(date);
				}
				// Not today: falls through to the full date format
			case YEAR_MONTH_DAY:
				// Full dates are formatted in the device default zone. The calendar is moved to
				// the same zone so that the day-of-month test below sees the day that will be
				// printed.
				isoSimpleDateFormat.setTimeZone(TimeZone.getDefault());
				calendarPublicationDate.setTimeZone(TimeZone.getDefault());
				// The first of the month takes the "er" suffix in the pattern; every other day
				// prints the bare number.
				if (calendarPublicationDate.get(Calendar.DAY_OF_MONTH) == 1) {
					isoSimpleDateFormat.applyLocalizedPattern("d'er' MMMM yyyy");
				} else {
					isoSimpleDateFormat.applyLocalizedPattern("d MMMM yyyy");
				}
				return isoSimpleDateFormat.format(date);
			case YEAR_MONTH:
				isoSimpleDateFormat.setTimeZone(TimeZone.getDefault());
				calendarPublicationDate.setTimeZone(TimeZone.getDefault());
				isoSimpleDateFormat.applyLocalizedPattern("MMMM yyyy");
				return isoSimpleDateFormat.format(date);
			case HEADLINE_PUBLICATION_DATE_YEAR_MONTH_DAY:
				isoSimpleDateFormat.setTimeZone(TimeZone.getDefault());
				calendarPublicationDate.setTimeZone(TimeZone.getDefault());
				if (calendarPublicationDate.get(Calendar.DAY_OF_MONTH) == 1) {
					isoSimpleDateFormat.applyLocalizedPattern("EEEE d'er' MMMM yyyy");
				} else {
					isoSimpleDateFormat.applyLocalizedPattern("EEEE d MMMM yyyy");
				}
				return isoSimpleDateFormat.format(date);
			case ARTICLE_MODIFICATION_DATE:
				if (isToday(calendarPublicationDate, today)) {
					// The localized prefix is wrapped in single quotes so the formatter copies it
					// as literal text. The space before the closing quote separates it from the
					// time.
					isoSimpleDateFormat.applyLocalizedPattern("'" + stringService.source().get(LocalizedString.DATE_UPDATED_AT_TODAY) + " 'HH'h'mm");
				} else {
					isoSimpleDateFormat.applyLocalizedPattern("'" + stringService.source().get(LocalizedString.DATE_UPDATED_AT) + " 'dd/MM/yyyy");
				}
				return isoSimpleDateFormat.format(date);

			case EDITION_DATE_VERBOSE:
				if(isToday(calendarPublicationDate, today)) {
					result = stringService.source().get(LocalizedString.CALENDAR_TODAY);
				} else if(isYesterday(calendarPublicationDate, today)) {
					result = stringService.source().get(LocalizedString.CALENDAR_YESTERDAY);
				} else {
					isoSimpleDateFormat.setTimeZone(TimeZone.getDefault());
					calendarPublicationDate.setTimeZone(TimeZone.getDefault());
					// The short-day pattern itself comes from the localized strings, so
					// translations control its layout.
					isoSimpleDateFormat.applyLocalizedPattern(stringService.source().get(LocalizedString.CALENDAR_SHORT_DAY_FORMAT));
					result = isoSimpleDateFormat.format(date);
				}
				break;

			case LATEST_NEWS_DATE:
				// The absolute gap is split into whole units by integer division. For example,
				// 5,400,000 ms gives 5,400 s, then 90 min, 1 h and 0 days. That is not under 60
				// minutes, so the hours branch prints "1" with the singular hour word.
				long differenceInMilliSeconds = Math.abs(today.getTime().getTime() - calendarPublicationDate.getTime().getTime());
				long differenceInSeconds = TimeUnit.MILLISECONDS.toSeconds(differenceInMilliSeconds);
				long differenceInMinutes = differenceInSeconds / 60;
				long differenceInHours = differenceInMinutes / 60;
				long differenceInDays = differenceInHours / 24;

				String pastOrFuture;
				// The direction word is chosen separately from the magnitude, so the same unit
				// text serves both past and future dates.
				if(calendarPublicationDate.before(today)) {
					pastOrFuture = stringService.source().get(LocalizedString.LIVE_DATE_PAST);
				} else {
					pastOrFuture = stringService.source().get(LocalizedString.LIVE_DATE_FUTURE);
				}

				// Any gap under one minute, in either direction, gets the "few seconds" wording
				// instead of a number.
				if(differenceInMinutes == 0) {
					result = pastOrFuture + " " + stringService.source().get(LocalizedString.LIVE_DATE_FEW_SECONDS);
				} else {
					if (differenceInMinutes < 60) {
						result = pastOrFuture + " " + differenceInMinutes + " " + pluralize(differenceInMinutes, LocalizedString.DATE_MINUTE, LocalizedString.DATE_MINUTES, stringService);
					}
					else if (differenceInHours < 24) {
						result = pastOrFuture + " " + differenceInHours + " " + pluralize(differenceInHours, LocalizedString.DATE_HOUR, LocalizedString.DATE_HOURS, stringService);
					} else {
						result = pastOrFuture + " " + differenceInDays + " " + pluralize(differenceInDays, LocalizedString.DATE_DAY, LocalizedString.DATE_DAYS, stringService);
					}
				}
				break;
		}

		return result;
	}

	private static boolean isToday(Calendar calendarPublicationDate, Calendar today) {
		// Year and day-of-year are read in each calendar's own time zone, so both calendars must
		// share a zone for the comparison to mean the same calendar day.
		return calendarPublicationDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && calendarPublicationDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean isYesterday(Calendar calendarPublicationDate, Calendar today) {
		// The clone keeps the caller's calendar unchanged. Calendar.add rolls over the year, so
		// day 1 of a year compares against the last day of the previous year.
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);

		return isToday(calendarPublicationDate, yesterday);
	}

	@Override
	public String formatEventTimeslot(Date timeslotStart, Date timeslotEnd, boolean isAllDay) {
		// The end time drops its date part when it falls on the same day as the start, giving
		// output such as "<start> - 16h00".
		EventFormat startFormat = isAllDay ? EventFormat.TIME : EventFormat.DATETIME_MEDIUM;
		EventFormat endFormat = SCRATCHDateUtils.isSameDay(timeslotStart, timeslotEnd) ? EventFormat.TIME : EventFormat.DATETIME_MEDIUM;

		return formatEventTime(timeslotStart, startFormat)
				+ DATE_SEPARATOR
				+ formatEventTime(timeslotEnd, endFormat);
	}

	@Override
	public String formatEventTime(Date date, EventFormat eventFormat) {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// This one check both picks a time-only pattern and decides whether the "today" prefix is
		// added below.
		boolean isToday = SCRATCHDateUtils.isSameDay(dateProvider.now(), date);

		String eventTimeFormat;
		switch (eventFormat) {
			case TIME:
				eventTimeFormat = stringService.source().get(LocalizedString.CALENDAR_EVENT_TIME_FORMAT);
				break;
			case DATETIME_MEDIUM:
				if (isToday) {
					eventTimeFormat = stringService.source().get(LocalizedString.CALENDAR_EVENT_TIME_FORMAT);
				} else {
					eventTimeFormat = stringService.source().get(LocalizedString.CALENDAR_EVENT_DATETIME_MEDIUM_FORMAT);
				}
				break;

			case DATETIME_CINEMA_LONG:
				if (isToday) {
					eventTimeFormat = stringService.source().get(LocalizedString.CALENDAR_EVENT_TIME_FORMAT);
				} else {
					eventTimeFormat = stringService.source().get(LocalizedString.CALENDAR_EVENT_DATETIME_CINEMA_MEDIUM_FORMAT);
				}
				break;
			case DATETIME:
				eventTimeFormat = "d MMMM yyyy H'h'mm";
				break;
			default:
				// An empty pattern makes the formatter return an empty string.
				eventTimeFormat = "";
				break;
		}
		Locale locale = localeFromStringSource(stringService.source());
		SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat(eventTimeFormat, locale);
		// Replaces the locale's AM/PM markers with lowercase "am" and "pm" before formatting.
		configureAmPmSymbols(isoSimpleDateFormat, locale);
		isoSimpleDateFormat.setTimeZone(PublicationLocalization.instance().getTimeZone());

		String time = isoSimpleDateFormat.format(date);

		if (isToday) {
			if (eventFormat == EventFormat.DATETIME_CINEMA_LONG) {
				// The today prefix is added only for the two medium and cinema formats, whose
				// pattern was switched to time-only above; TIME and DATETIME output is left as
				// formatted.
				time = stringService.source().get(LocalizedString.CALENDAR_TODAY) + " " + stringService.source().get(LocalizedString.AT) + " " + time;
			} else if (eventFormat == EventFormat.DATETIME_MEDIUM) {
				time = stringService.source().get(LocalizedString.CALENDAR_TODAY) + " " + time;
			}
		}

		return time;
	}

	@Override
	public Locale locale() {
		return localeFromStringSource(stringService.source());
	}

	@Override
	public Locale localeFromStringSource(LocalizedStringSource localizedStringSource) {
		Locale locale;

		// Any locale string beginning with "fr" (such as "fr" or "fr_CA") selects Canadian French;
		// every other value falls back to English Canada.
		if (localizedStringSource.getCurrentLocale().startsWith("fr")) {
			locale = Locale.CANADA_FRENCH;
		} else {
			locale = Locale.CANADA;
		}

		return locale;
	}

	@Override
	public void configureAmPmSymbols(SimpleDateFormat simpleDateFormat, Locale locale) {
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
		dateFormatSymbols.setAmPmStrings(new String[]{"am", "pm"});
		simpleDateFormat.setDateFormatSymbols(dateFormatSymbols);
	}

	private static String pluralize(long duration, LocalizedStringKey key1, LocalizedStringKey key2,
			StringService stringService) {

		LocalizedStringSource localizedStringSource = stringService.source();
		// Only exactly 1 takes the singular key. In formatDate a zero minute count is handled
		// before this is called, and the hours and days branches are reached only with counts of
		// at least 1.
		return duration == 1 ? localizedStringSource.get(key1) : localizedStringSource.get(key2);
	}
}
