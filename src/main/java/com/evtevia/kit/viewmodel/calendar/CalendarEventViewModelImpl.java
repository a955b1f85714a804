/*
 * Turns one KITCalendarEvent into the fields of a calendar row, all inside the constructor. Text
 * comes from the content locale that StringService picks from event.locales(), and times are
 * formatted by DateUtil. The section colour and tap action are stored as given. All keys go onto
 * one transaction started from this object and applied once at the end.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.evtevia.EvteviaLabelComponentImpl;
import com.evtevia.kit.layout.evtevia.HtmlLabelComponentImpl;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.content.ContentLocale;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.service.StringService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.Date;

/**
 * One event row of a calendar. Title, location, description and image come from the event's
 * locale; times are formatted by DateUtil. A compact row (a calendar page, where a day is already
 * selected) shows start and end as times only; otherwise they carry the date unless it is today.
 */
public class CalendarEventViewModelImpl extends CalendarEventViewModelBase {

    /**
     * This body runs after CalendarEventViewModelBase's field initializers, so the delegate and
     * adapter already exist when startTransaction() is called below.
     */
    public CalendarEventViewModelImpl(KITCalendarEvent event,
                                      ComponentRGBColor sectionColor,
                                      KITViewModelFactory viewModelFactory,
                                      StringService stringService,
                                      DateUtil dateUtil,
                                      Action tapAction,
                                      boolean isCompact) {
        ContentLocale contentLocale = stringService.contentLocaleFromLocalizedEntry(event.locales());
        // isCompact sets the format of startTime and endTime and the flag passed to the timeslot
        // formatter; fullTime always uses DATETIME_MEDIUM.
        DateUtil.EventFormat timeFormat = isCompact ? DateUtil.EventFormat.TIME : DateUtil.EventFormat.DATETIME_MEDIUM;

        Date start = event.startDate();
        Date end = event.endDate();
        // A missing date gives an empty label instead of a DateUtil call.
        String startTime = start != null ? dateUtil.formatEventTime(start, timeFormat) : "";
        String endTime = end != null ? dateUtil.formatEventTime(end, timeFormat) : "";
        // fullTime depends only on start. With a start and no end it is still set, and with no
        // start it is empty.
        String fullTime = start != null ? dateUtil.formatEventTime(start, DateUtil.EventFormat.DATETIME_MEDIUM) : "";
        // Without an end the slot is the start alone.
        String timeSlot = (start != null && end != null)
                ? dateUtil.formatEventTimeslot(start, end, isCompact)
                : startTime;

        // Every label is built even when its text is empty, so each of these keys gets a value.
        // For example, a compact row with a start and no end gets a timeSlot equal to startTime in
        // TIME format. A row with no start gets empty startTime, fullTime and timeSlot.
        TransactionBuilder builder = startTransaction()
                .title(HtmlLabelComponentImpl.builder().text(contentLocale.title()).build())
                .description(EvteviaLabelComponentImpl.builder().text(contentLocale.description()).build())
                .location(EvteviaLabelComponentImpl.builder().text(contentLocale.location()).build())
                .startTime(EvteviaLabelComponentImpl.builder().text(startTime).build())
                .endTime(EvteviaLabelComponentImpl.builder().text(endTime).build())
                .fullTime(EvteviaLabelComponentImpl.builder().text(fullTime).build())
                .timeSlot(EvteviaLabelComponentImpl.builder().text(timeSlot).build())
                .sectionColor(sectionColor)
                .tapAction(tapAction);

        // Both visual() and its thumbnailUrl() must be non-null; otherwise image is left out of
        // the transaction.
        if (contentLocale.visual() != null && contentLocale.visual().thumbnailUrl() != null) {
            builder.image(viewModelFactory.imageComponent(contentLocale.visual().thumbnailUrl()));
        }

        // None of the puts above takes effect before this call.
        builder.apply();
    }
}
