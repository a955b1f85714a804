package com.evtevia.kit.model;

import java.util.List;

/**
 * A calendar page listing events.
 */
public abstract class KITCalendar extends KITPage {
    /**
     * Events of the calendar.
     */
    public abstract List<KITCalendarEvent>events();

}
