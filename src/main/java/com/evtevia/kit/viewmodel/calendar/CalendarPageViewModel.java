package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableListComponent;
import com.dralanor.scratch.viewmodel.layout.component.ReusableViewModel;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;
import com.dralanor.scratch.viewmodel.layout.component.animation.AnimationComponent;
import com.evtevia.kit.layout.evtevia.CalendarComponent;
import com.evtevia.kit.viewmodel.PageViewModel;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Calendar page: the calendar, the rows of the selected events, the empty-list view and the
 * loading state shown until the calendar arrives.
 */
public interface CalendarPageViewModel extends PageViewModel {
    @Nullable
    CalendarComponent getCalendar();

    @Nullable
    ReusableListComponent getReusableList();

    @Nullable
    LinearComponent getEmptyList();

    @Nonnull
    List<ReusableViewModel> getEvents();

    @Nonnull
    Boolean getPlaceholderVisible();

    @Nonnull
    AnimationComponent getLoadingAnimation();

    @Nonnull
    ViewComponent getLoadingContainer();
}
