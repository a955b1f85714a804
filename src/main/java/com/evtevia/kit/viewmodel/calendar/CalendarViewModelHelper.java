/*
 * Static checks that classify a calendar event or a content item by comparing its template string,
 * ignoring case, against fixed names.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.content.Content;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class CalendarViewModelHelper {
    private static final String EVENT_TEMPLATE_MOVIE = "movie";

    private static final String CALENDAR_TEMPLATE_MOVIES = "movies";
    private static final String CALENDAR_TEMPLATE_MENU = "menu";

    /**
     * Calling equalsIgnoreCase on the constant means a null template gives false instead of
     * throwing.
     */
    public static boolean isEventMovie(KITCalendarEvent event) {
        return EVENT_TEMPLATE_MOVIE.equalsIgnoreCase(event.template());
    }

    public static boolean isCalendarMovies(Content content) {
        return CALENDAR_TEMPLATE_MOVIES.equalsIgnoreCase(content.template());
    }

    public static boolean isCalendarMenu(Content content) {
        return CALENDAR_TEMPLATE_MENU.equalsIgnoreCase(content.template());
    }
}
