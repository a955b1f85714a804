/*
 * Builds a four-week calendar grid that starts on the Sunday of the current week, marks which days
 * have events and tracks a single selected day. The constructor fills the month header, the
 * day-of-week headers and the day buttons; updateEvents rebuilds the buttons when the events
 * change. generateDays fills two maps keyed by day of year, one to each button and one to the
 * indices of the events covering that day. dateSelected reads both maps to toggle selection,
 * rename the month header and pass the day's event indices to the selection action. Day
 * comparisons use year and day of year only, ignoring time of day.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.control.action.ActionImpl;
import com.dralanor.scratch.viewmodel.components.control.action.InputAction;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModelBase;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.model.PublicationLocalization;
import com.evtevia.kit.service.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class CalendarViewModelImpl extends CalendarViewModelBase {

    /**
     * Multiplied by the seven days of a week, this gives 28 buttons.
     */
    private static final int NUMBER_OF_WEEKS_TO_DISPLAY = 4;
    private List<KITCalendarEvent> eventViewModels = new ArrayList<>();
    /**
     * Rebuilt by every generateDays() call; lets dateSelected and updateDaysTextColor reach a
     * button from its day of year.
     */
    private final Map<Integer, CalendarButtonViewModelBase> daysButtonMap = new HashMap<>();
    /**
     * Maps each displayed day of year to indices into the event list. A day with no events maps to
     * an empty list, and a day outside the grid has no entry.
     */
    private final Map<Integer, List<Integer>> eventsMap = new HashMap<>();
    private final DateUtil dateUtil;

    private InputAction<List<Integer>> selectionChangedAction;

    public CalendarViewModelImpl(DateUtil dateUtil) {
        this.dateUtil = dateUtil;

        // The month header starts as a blank label; its text is set on the first selection.
        startTransaction()
                .monthHeader(generateMonthLabel())
                .daysHeaders(generateDaysHeaders())
                .days(generateDays())
                .apply();
    }

    public void updateEvents(List<KITCalendarEvent> eventsItemViewModels) {
        this.eventViewModels = eventsItemViewModels;
        // Rebuilding also clears and refills both maps, so later selections work on the new
        // buttons.
        this.setDays(generateDays());
    }

    public void setSelectionChangedAction(InputAction<List<Integer>> action) {
        this.selectionChangedAction = action;
        // Setting the action immediately selects today, so the listener receives today's event
        // indices right away.
        makeInitialSelection();
    }

    private void makeInitialSelection() {
        Calendar calendar = createCalendar();
        dateSelected(calendar.get(Calendar.DAY_OF_YEAR));
    }

    private void dateSelected(Integer dayOfYear) {
        // Looked up before the selected day is overwritten. If nothing was selected yet, the key
        // is null, and because every key put into the map is an int, the lookup yields null.
        CalendarButtonViewModelBase previouslySelectedViewModel = daysButtonMap.get(getSelectedDayOfYear());
        setSelectedDayOfYear(dayOfYear);

        if (previouslySelectedViewModel != null) {
            previouslySelectedViewModel.setIsSelected(false);
        }

        CalendarButtonViewModelBase currentlySelectedViewModel = daysButtonMap.get(dayOfYear);
        if (currentlySelectedViewModel != null) {
            currentlySelectedViewModel.setIsSelected(true);
        }

        updateMonthLabel(dayOfYear);
        // Null when the day is not in the grid; the action receives that null as it is.
        List<Integer> events = eventsMap.get(dayOfYear);
        if (selectionChangedAction != null) {
            selectionChangedAction.perform(events);
        }

        updateDaysTextColor(dayOfYear);
    }

    /**
     * Sets isCurrentMonth on every button by comparing its month with the selected day's month.
     * Selecting a day in the next month therefore flips which buttons count as current.
     */
    private void updateDaysTextColor(Integer dayOfYear) {
        Calendar selectedDateCalendar = createCalendar();
        selectedDateCalendar.set(Calendar.DAY_OF_YEAR, dayOfYear);

        //set correct color for day text
        for (Map.Entry<Integer, CalendarButtonViewModelBase> entry : daysButtonMap.entrySet()) {
            Integer currentlyDayOfTheYear = entry.getKey();
            Calendar calendarForCurrentDayOfTheYear = createCalendar();
            calendarForCurrentDayOfTheYear.set(Calendar.DAY_OF_YEAR, currentlyDayOfTheYear);
            boolean isCurrentMonth = calendarForCurrentDayOfTheYear.get(Calendar.MONTH) == selectedDateCalendar.get(Calendar.MONTH);
            entry.getValue().setIsCurrentMonth(isCurrentMonth);
        }
    }

    private void updateMonthLabel(int dayOfYear) {
        Calendar calendar = createCalendar();
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);

        // Long month name in dateUtil's locale, uppercased.
        String monthText = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, dateUtil.locale()).toUpperCase();
        ((LabelViewModelBase) this.getMonthHeader()).setText(monthText);
    }

    private LabelViewModel generateMonthLabel() {
        return LabelViewModelBase.builder()
                .text(" ")
                .build();
    }

    /**
     * Starts from Sunday and takes the first letter of each weekday's long name, uppercased. With
     * an English locale this yields S, M, T, W, T, F, S.
     */
    private List<LabelViewModel> generateDaysHeaders() {
        Calendar calendar = createStartOfWeekCalendar();
        int daysInWeek = calendar.getActualMaximum(Calendar.DAY_OF_WEEK);

        List<LabelViewModel> daysHeads = new ArrayList<>();
        for (int i = 0; i < daysInWeek; i++) {
            String dayAsString = Character.toString(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, dateUtil.locale()).charAt(0));
            daysHeads.add(LabelViewModelBase.builder().text(dayAsString.toUpperCase()).build());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return daysHeads;
    }

    private List<CalendarButtonViewModel> generateDays() {
        // Both maps are cleared first so that they hold only the days of the grid being built.
        daysButtonMap.clear();
        eventsMap.clear();

        Calendar todayCalednar = createCalendar();
        Calendar calendarBeforeSunday = createStartOfWeekCalendar();
        int daysInWeek = calendarBeforeSunday.getActualMaximum(Calendar.DAY_OF_WEEK);

        List<CalendarButtonViewModel> buttonsLists = new ArrayList<>();
        List<KITCalendarEvent> eventsCopy = new ArrayList<>(eventViewModels);

        Calendar eventCalendar = createCalendar();
        //if the start of the week falls after today, start from the previous week
        if (compareDays(calendarBeforeSunday, todayCalednar) > 0) {
            calendarBeforeSunday.add(Calendar.DAY_OF_YEAR, -7);
        }

        // Example: if today is a Wednesday, the grid starts three days earlier on Sunday. Those
        // three buttons are hidden because isAfterToday is false for them, and the last cell is
        // the Saturday 27 days after that Sunday.
        for (int i = 0; i < NUMBER_OF_WEEKS_TO_DISPLAY * daysInWeek; i++) {
            int dayOfYear = calendarBeforeSunday.get(Calendar.DAY_OF_YEAR);
            String dayOfMonth = Integer.toString(calendarBeforeSunday.get(Calendar.DAY_OF_MONTH));

            boolean isAfterToday = this.isSameOrAfter(calendarBeforeSunday, todayCalednar);
            boolean isSameMonthThanCurrent = calendarBeforeSunday.get(Calendar.MONTH) == todayCalednar.get(Calendar.MONTH);

            //handle events
            List<Integer> eventForThisDay = new ArrayList<>();
            // An event index is kept when the event's start day is on or before this cell's day
            // and its end day is on or after it, compared by whole days. An event spanning three
            // days is therefore listed on all three cells.
            for (int j = 0; j < eventsCopy.size(); j++) {
                KITCalendarEvent eventModelBase = eventViewModels.get(j);
                eventCalendar.setTime(eventModelBase.startDate());
                boolean isStartDayTheSameOrBeforeCurrentDay = this.isSameOrAfter(calendarBeforeSunday, eventCalendar);
                eventCalendar.setTime(eventModelBase.endDate());
                boolean isEndDayTheSameOrAfterCurrentDay = this.isSameOrAfter(eventCalendar, calendarBeforeSunday);
                if (isStartDayTheSameOrBeforeCurrentDay && isEndDayTheSameOrAfterCurrentDay) {
                    eventForThisDay.add(j);
                }
            }
            eventsMap.put(dayOfYear, eventForThisDay);

            final CalendarButtonViewModelBase buttonViewModel = CalendarButtonViewModelBase.builder()
                    .title(dayOfMonth)
                    .isCurrentMonth(isSameMonthThanCurrent)
                    .isHidden(!isAfterToday)
                    .hasEvent(eventForThisDay.size() > 0)
                    .tap(new ActionImpl<CalendarViewModelImpl>(this) {
                        @Override
                        protected void perform(@Nonnull CalendarViewModelImpl viewModel) {
                            // dayOfYear is this iteration's effectively final local, so each
                            // button selects its own day.
                            viewModel.dateSelected(dayOfYear);
                        }
                    })
                    .build();

            buttonsLists.add(buttonViewModel);
            daysButtonMap.put(dayOfYear, buttonViewModel);
            // Advances one day; Calendar rolls over month and year ends by itself.
            calendarBeforeSunday.add(Calendar.DAY_OF_MONTH, 1);
        }

        return buttonsLists;
    }

    private Calendar createCalendar() {
        // With Sunday as the first day of the week, set(DAY_OF_WEEK, SUNDAY) picks the Sunday that
        // opens the current week. The calendar ends up in the device's default time zone.
        Calendar calendar = Calendar.getInstance(PublicationLocalization.instance().getTimeZone());
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    private Calendar createStartOfWeekCalendar() {
        Calendar calendar = createCalendar();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar;
    }

    /**
     * Orders by year first, then by day of year, ignoring time of day. A day early in the next
     * year compares greater than a late day in this year, despite its smaller day of year.
     */
    private int compareDays(Calendar left, Calendar right) {
        final int leftYear = left.get(Calendar.YEAR);
        final int rightYear = right.get(Calendar.YEAR);
        if (leftYear != rightYear) {
            return Integer.compare(leftYear, rightYear);
        }

        final int leftDayOfYear = left.get(Calendar.DAY_OF_YEAR);
        final int rightDayOfYear = right.get(Calendar.DAY_OF_YEAR);
        return Integer.compare(leftDayOfYear, rightDayOfYear);
    }

    /**
     * True when the first argument's day is the same as, or later than, the second argument's day.
     */
    private boolean isSameOrAfter(Calendar calendarBefore, Calendar calendarAfter) {
        return compareDays(calendarBefore, calendarAfter) >= 0;
    }
}
