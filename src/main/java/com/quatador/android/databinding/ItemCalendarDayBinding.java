/*
 * Declares the binding for the calendar day item layout: three view references plus three bindable
 * variables, a day view model and two text colors, whose setters a subclass implements. The static
 * inflate and bind factories resolve the concrete binding through R.layout.item_calendar_day, and
 * the overloads without a component pass DataBindingUtil's default component. Getters return the
 * last value given to the matching setter, which may be null.
 */
package com.quatador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtevia.kit.viewmodel.calendar.CalendarButtonViewModel;
import com.quatador.android.R;

public abstract class ItemCalendarDayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dayFrameLayout;

  @NonNull
  public final TextView dayTextView;

  @NonNull
  public final View eventIndicator;

  /**
   * Kept in the base class so the getter works; the implementing setter writes it and schedules a
   * rebind.
   */
  @Bindable
  protected CalendarButtonViewModel mCalendarDayViewModel;

  /**
   * Boxed so it can be null; when unboxed for display a null color becomes 0.
   */
  @Bindable
  protected Integer mDayTextColor;

  @Bindable
  protected Integer mDaySelectedTextColor;

  /**
   * _localFieldCount is the number of observer slots the subclass may register; the implementation
   * passes 1.
   */
  protected ItemCalendarDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dayFrameLayout, TextView dayTextView, View eventIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayFrameLayout = dayFrameLayout;
    this.dayTextView = dayTextView;
    this.eventIndicator = eventIndicator;
  }

  public abstract void setCalendarDayViewModel(@Nullable CalendarButtonViewModel CalendarDayViewModel);

  @Nullable
  public CalendarButtonViewModel getCalendarDayViewModel() {
    return mCalendarDayViewModel;
  }

  public abstract void setDayTextColor(@Nullable Integer DayTextColor);

  @Nullable
  public Integer getDayTextColor() {
    return mDayTextColor;
  }

  public abstract void setDaySelectedTextColor(@Nullable Integer DaySelectedTextColor);

  @Nullable
  public Integer getDaySelectedTextColor() {
    return mDaySelectedTextColor;
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so true adds the inflated view to root.
    return ViewDataBinding.<ItemCalendarDayBinding>inflateInternal(inflater, R.layout.item_calendar_day, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ItemCalendarDayBinding>inflateInternal(inflater, R.layout.item_calendar_day, null, false, component);
  }

  @NonNull
  public static ItemCalendarDayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemCalendarDayBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the mapper throws if the view's tag does not match this layout, so
    // the cast only sees this layout's binding.
    return (ItemCalendarDayBinding)bind(component, view, R.layout.item_calendar_day);
  }

}
