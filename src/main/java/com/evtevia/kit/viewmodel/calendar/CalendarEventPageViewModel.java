package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.viewmodel.ChapterViewModel;
import com.evtevia.kit.viewmodel.HeaderViewModel;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

import javax.annotation.Nullable;

public interface CalendarEventPageViewModel extends PageControllerViewModel {
  /**
   * The root component of the view.
   * @return the root component of the view.
   */
  @Nullable
  Component getRootComponent();
  /**
   * Every getter here may return null, so views must handle each one being absent.
   */
  @Nullable
  ComponentRGBColor getSectionColor();
  /**
   * The view model of the header.
   * @return the view model of the header.
   */
  @Nullable
  HeaderViewModel getVisualHeader();
  @Nullable
  String getName();
  @Nullable
  String getLocation();
  /**
   * The timeslot of the event.
   * @return the timeslot of the event.
   */
  @Nullable
  String getTimeslot();
  /**
   * The description of the event.
   * @return the description of the event.
   */
  @Nullable
  ChapterViewModel getDescription();
  /**
   * Null when the event offers no share action.
   */
  @Nullable
  Action getShareAction();
}
