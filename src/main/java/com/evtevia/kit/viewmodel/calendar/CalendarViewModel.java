/*
 * Read-only contract for a calendar view model: day header labels, a month header label, the day
 * buttons, and the selected day of year, which may be null.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;
import com.evtevia.kit.viewmodel.BaseViewModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface CalendarViewModel extends BaseViewModel {
    @Nonnull
    List<LabelViewModel> getDaysHeaders();
    @Nonnull
    LabelViewModel getMonthHeader();
    @Nonnull
    List<CalendarButtonViewModel> getDays();
    @Nullable
    Integer getSelectedDayOfYear();
}
