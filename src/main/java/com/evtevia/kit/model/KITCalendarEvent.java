package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.evtevia.kit.model.content.Content;

import java.util.Date;

import javax.annotation.Nullable;

public abstract class KITCalendarEvent extends Content{

    /**
     * Date for the start of the calendar event.
     */
    public abstract Date startDate();

    /**
     * Specific end date for the calendar event.
     */
    @javax.annotation.Nullable
    abstract Date endsAt();

    /**
     *  Whether the event occurs all day.
     */
    @javax.annotation.Nullable
    abstract Boolean allDay();

    /**
     *  The most specific possible end date for the calendar event.
     */
    @javax.annotation.Nullable
    public Date endDate() {
        // endsAt wins over allDay. For an all-day event without endsAt, a start at 00:00:00.000
        // ends at 23:59:59.999 the same day.
        if (endsAt() != null) {
            return endsAt();
        } else if (Boolean.TRUE.equals(allDay()) && startDate() != null) {
            return SCRATCHDateUtils.addMillis(SCRATCHDateUtils.addDays(startDate(), 1L), -1L);
        }
        return null;
    }

    @Override
    public abstract String template();

    public CalendarType eventType() {
        // For example "concert_event" is passed to templateValue as "concert"; templates without
        // the suffix are passed as is.
        if (template().endsWith("_event")) {
            return CalendarType.templateValue(template().replace("_event", ""));
        } else {
            return CalendarType.templateValue(template());
        }
    }

}
