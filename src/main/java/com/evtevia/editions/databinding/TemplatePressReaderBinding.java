/*
 * Typed handle on the template_press_reader layout: it exposes the loading frame and the
 * top-cropped thumbnail as fields, and offers static factories that either inflate the layout or
 * wrap a view that is already inflated. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.template_press_reader, and every bind overload
 * ends in the inherited bind with that same layout id, so all entry points resolve one layout.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.evtevia.editions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtevia.editions.R;
import com.evtevia.editions.view.TopCropImageView;

public abstract class TemplatePressReaderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout pressReaderLoading;

  @NonNull
  public final TopCropImageView pressReaderThumbnail;

  /**
   * Receives views that a subclass has already located in the inflated tree; _localFieldCount is
   * the number of observable fields the subclass watches.
   */
  protected TemplatePressReaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout pressReaderLoading, TopCropImageView pressReaderThumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pressReaderLoading = pressReaderLoading;
    this.pressReaderThumbnail = pressReaderThumbnail;
  }

  @NonNull
  public static TemplatePressReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePressReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TemplatePressReaderBinding>inflateInternal(inflater, R.layout.template_press_reader, root, attachToRoot, component);
  }

  @NonNull
  public static TemplatePressReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated with a null root and is not attached, so the caller
    // must add the returned root view somewhere itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplatePressReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplatePressReaderBinding>inflateInternal(inflater, R.layout.template_press_reader, null, false, component);
  }

  public static TemplatePressReaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplatePressReaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind returns a plain ViewDataBinding; the cast holds only when the view really
    // was inflated from template_press_reader.
    return (TemplatePressReaderBinding)bind(component, view, R.layout.template_press_reader);
  }
}
