/*
 * Declares the binding for the PDF layout: a close button, a container and a PDFView, with no
 * bindable variables, so it only gives typed access to views. Every inflate and bind overload
 * resolves through R.layout.view_pdf, and those without a component use DataBindingUtil's default.
 */
package com.quatador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.quatador.android.R;

public abstract class ViewPdfBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final PDFView pdfView;

  /**
   * Receives views already located by the subclass and stores them unchanged.
   */
  protected ViewPdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton, LinearLayout container, PDFView pdfView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.container = container;
    this.pdfView = pdfView;
  }

  @NonNull
  public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through, so true adds the inflated view to root.
    return ViewDataBinding.<ViewPdfBinding>inflateInternal(inflater, R.layout.view_pdf, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ViewPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ViewPdfBinding>inflateInternal(inflater, R.layout.view_pdf, null, false, component);
  }

  @NonNull
  public static ViewPdfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ViewPdfBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the mapper throws on a tag that does not match this layout.
    return (ViewPdfBinding)bind(component, view, R.layout.view_pdf);
  }

}
