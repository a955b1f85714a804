/*
 * Abstract calendar component: declares a non-null calendar view model and event list, nullable
 * fonts, sizes and colors for days, the month header and weekdays, and a selection-changed hook
 * that does nothing by default.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.viewmodel.components.control.action.InputAction;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.font.FontResource;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.viewmodel.calendar.CalendarViewModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class CalendarComponent implements Component {

    @Nonnull
    public abstract CalendarViewModel getCalendar();

    @Nonnull
    public abstract List<KITCalendarEvent> getEvents();

    @Nullable
    public abstract FontResource getDayFontFace();

    @Nullable
    public abstract Double getDayFontSize();

    @Nullable
    public abstract ComponentRGBColor getDayTextColor();

    @Nullable
    public abstract String getDayBoxHeight();

    @Nullable
    public abstract String getDayBoxWidth();

    @Nullable
    public abstract String getUnderMonthMargin();

    @Nullable
    public abstract ComponentRGBColor getDayNextMonthTextColor();

    @Nullable
    public abstract FontResource getMonthFontFace();

    @Nullable
    public abstract Double getMonthFontSize();

    @Nullable
    public abstract ComponentRGBColor getMonthTextColor();

    @Nonnull
    public abstract String getHeaderBoxHeight();

    @Nonnull
    public abstract String getHeaderBoxWidth();

    @Nullable
    public abstract FontResource getWeekdayFontFace();

    @Nullable
    public abstract Double getWeekdayFontSize();

    @Nullable
    public abstract ComponentRGBColor getWeekdayTextColor();

    @Nullable
    public abstract ComponentRGBColor getDaySelectedBackgroundColor();

    @Nullable
    public abstract ComponentRGBColor getDaySelectedTextColor();

    @Nullable
    public abstract ComponentRGBColor getDayIndicatorColor();

    /**
     * The body is empty, so subclasses are not forced to override it; CalendarComponentImpl
     * overrides it and still calls this version before passing the action to its view model. The
     * action's List<Integer> input type is the only shown hint of what a selection carries.
     */
    public void setSelectionChangedAction(final InputAction<List<Integer>> selectionChangedAction) {

    }
}
