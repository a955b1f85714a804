/*
 * Declares the binding for the calendar layout: the days RecyclerView, the month label and the
 * weekday row, plus one bindable CalendarViewModel variable whose setter a subclass implements.
 * Every inflate and bind overload resolves through R.layout.view_calendar, using DataBindingUtil's
 * default component when none is given.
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
import androidx.recyclerview.widget.RecyclerView;

import com.evtevia.kit.viewmodel.calendar.CalendarViewModel;
import com.quatador.android.R;

public abstract class ViewCalendarBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView daysRecyclerView;

  @NonNull
  public final TextView monthLabel;

  @NonNull
  public final LinearLayout weekdaysLinearLayout;

  /**
   * Last model passed to setCalendarViewModel; may be null.
   */
  @Bindable
  protected CalendarViewModel mCalendarViewModel;

  /**
   * Receives views already located by the subclass and stores them unchanged.
   */
  protected ViewCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView daysRecyclerView, TextView monthLabel, LinearLayout weekdaysLinearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.daysRecyclerView = daysRecyclerView;
    this.monthLabel = monthLabel;
    this.weekdaysLinearLayout = weekdaysLinearLayout;
  }

  public abstract void setCalendarViewModel(@Nullable CalendarViewModel CalendarViewModel);

  @Nullable
  public CalendarViewModel getCalendarViewModel() {
    return mCalendarViewModel;
  }

  @NonNull
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so true adds the inflated view to root.
    return ViewDataBinding.<ViewCalendarBinding>inflateInternal(inflater, R.layout.view_calendar, root, attachToRoot, component);
  }

  @NonNull
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ViewCalendarBinding>inflateInternal(inflater, R.layout.view_calendar, null, false, component);
  }

  @NonNull
  public static ViewCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ViewCalendarBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the mapper throws on a tag that does not match this layout.
    return (ViewCalendarBinding)bind(component, view, R.layout.view_calendar);
  }

}
