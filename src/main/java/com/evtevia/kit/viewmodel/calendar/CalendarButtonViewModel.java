/*
 * Extends ButtonViewModel with two flags, both declared non-null: whether an event is present and
 * whether the month is the current one.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.control.button.ButtonViewModel;

import javax.annotation.Nonnull;

public interface CalendarButtonViewModel extends ButtonViewModel
{
    @Nonnull
    public Boolean hasEvent();

    @Nonnull
    public Boolean isCurrentMonth();
}
