/*
 * Contract for locale-aware date formatting: event times and timeslots, dates in one of the Format
 * styles, edition and headline publication dates, choosing a locale from a localized string
 * source, and setting AM/PM symbols on a SimpleDateFormat for a given locale.
 */
package com.evtevia.kit.service;

import com.dralanor.circumflex.LocalizedStringSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public interface DateUtil {
    enum EventFormat {
        TIME,
        DATETIME_MEDIUM,
        DATETIME_CINEMA_LONG,
        DATETIME
    }

    enum Format {
        YEAR_MONTH_DAY,
        ARTICLE_PUBLICATION_DATE,
        ARTICLE_MODIFICATION_DATE,
        YEAR_MONTH,
        HEADLINE_PUBLICATION_DATE_YEAR_MONTH_DAY,
        LATEST_NEWS_DATE,
        EDITION_DATE_VERBOSE
    }

    Locale locale();

    String formatEventTimeslot(Date start, Date end, boolean addComma);

    String formatEventTime(Date date, EventFormat format);

    String formatDate(Date date, Format format);

    String formatEditionPublicationDate(Date date);

    String formatHeadlinePublicationDate(Date date);

    Locale localeFromStringSource(LocalizedStringSource localizedStringSource);

    void configureAmPmSymbols(SimpleDateFormat dateFormat, Locale locale);
}
