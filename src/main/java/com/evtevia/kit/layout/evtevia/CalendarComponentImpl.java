/*
 * Concrete calendar component that owns one CalendarViewModelImpl, built from the given DateUtil.
 * It feeds that view model events at construction and whenever the events field is updated, and
 * forwards the selection-changed action to it.
 */
package com.evtevia.kit.layout.evtevia;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.viewmodel.FieldInterface;
import com.dralanor.scratch.viewmodel.components.control.action.InputAction;
import com.evtevia.kit.model.KITCalendarEvent;
import com.evtevia.kit.service.DateUtil;
import com.evtevia.kit.viewmodel.calendar.CalendarViewModelImpl;

import java.util.ArrayList;
import java.util.List;

public class CalendarComponentImpl extends CalendarComponentBase {

    private final CalendarViewModelImpl calendarViewModel;

    // Constructors
    public CalendarComponentImpl(DateUtil dateUtil) {
        // Starts with an empty mutable list, so this path never passes null events on.
        this(new ArrayList<>(),dateUtil);
    }

    public CalendarComponentImpl(List<KITCalendarEvent> events, DateUtil dateUtil) {
        calendarViewModel = new CalendarViewModelImpl(dateUtil);
        startTransaction().calendar(calendarViewModel)
                .events(events)
                .apply();
        // An empty list skips updateEvents, but the transaction above still sets both the calendar
        // and events fields.
        if (SCRATCHCollectionUtils.isNotEmpty(events)) {
            calendarViewModel.updateEvents(events);
        }
    }

    // Binding handlers
    @Override
    public <T> void updateField(final FieldInterface<T> field, final T value) {
        super.updateField(field, value);
        // A reference comparison against the shared static descriptor identifies the events field;
        // the unchecked cast relies on that field's declared type.
        if (field == CalendarComponentMeta.events) {
            calendarViewModel.updateEvents((List<KITCalendarEvent>)value);
        }
    }

    @Override
    public void setSelectionChangedAction(final InputAction<List<Integer>> selectionChangedAction) {
        super.setSelectionChangedAction(selectionChangedAction);
        calendarViewModel.setSelectionChangedAction(selectionChangedAction);
    }

}
