/*
 * Declares the calendar view model's four property keys. Each key pairs a field name with its
 * getter name, setter name and value class, and the full list of keys goes to the base meta class
 * together with the two requirement flags.
 */
package com.evtevia.kit.viewmodel.calendar;

import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;
import com.dralanor.scratch.viewmodel.PropertyField;
import com.dralanor.scratch.viewmodel.components.label.LabelViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CalendarViewModelMeta extends SCRATCHBaseModelMeta<CalendarViewModelBase> {
  public static final PropertyField<Integer> selectedDayOfYear = new PropertyField<Integer>("selectedDayOfYear", "getSelectedDayOfYear", "setSelectedDayOfYear", Integer.class);

  public static final PropertyField<LabelViewModel> monthHeader = new PropertyField<LabelViewModel>("monthHeader", "getMonthHeader", "setMonthHeader", LabelViewModel.class);

  /**
   * Both list keys register the raw List class, so the element type is not carried by the key.
   */
  public static final PropertyField<List<LabelViewModel>> daysHeaders = new PropertyField<List<LabelViewModel>>("daysHeaders", "getDaysHeaders", "setDaysHeaders", List.class);

  public static final PropertyField<List<CalendarButtonViewModel>> days = new PropertyField<List<CalendarButtonViewModel>>("days", "getDays", "setDays", List.class);

  /**
   * Wrapped as unmodifiable so the shared static list cannot be changed through this reference.
   */
  @SuppressWarnings({ "rawtypes" })
  public static final List<? extends PropertyField> propertyFields = Collections.unmodifiableList(Arrays.asList(new PropertyField[]{selectedDayOfYear, monthHeader, daysHeaders, days}));

  public CalendarViewModelMeta(CalendarViewModelBase model, boolean requireNotNullNonnull, boolean requireBuild) {
    super(model, requireNotNullNonnull, requireBuild, propertyFields);
  }
}
