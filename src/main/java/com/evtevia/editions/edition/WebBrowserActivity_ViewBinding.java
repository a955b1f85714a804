/*
 * Binds a WebBrowserActivity's web view, toolbar, status bar background and navigation views by
 * id, and wires the previous and next views to the activity's prev() and next(). unbind() undoes
 * every field assignment and both listeners, and it may run only once.
 */
package com.evtevia.editions.edition;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class WebBrowserActivity_ViewBinding implements Unbinder {
  private WebBrowserActivity target;

  private View navPrevClickView;

  private View navNextClickView;

  public WebBrowserActivity_ViewBinding(WebBrowserActivity target) {
    // With no source view given, the window's decor view is searched, so the activity's content
    // view must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public WebBrowserActivity_ViewBinding(final WebBrowserActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is not found, and the quoted text names the field in
    // that error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.statusBarBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBarBg'");
    target.navSection = Utils.findRequiredView(source, R.id.webview_nav_section, "field 'navSection'");
    target.navPrev = view = Utils.findRequiredView(source, R.id.webview_nav_prev, "field 'navPrev' and method 'prev'");
    // The clicked view is kept apart from the activity field, so unbind() can still remove its
    // listener after the field is nulled.
    navPrevClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.prev();
      }
    });
    target.navNext = view = Utils.findRequiredView(source, R.id.webview_nav_next, "field 'navNext' and method 'next'");
    navNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    WebBrowserActivity target = this.target;
    // A second call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.toolbar = null;
    target.statusBarBg = null;
    target.navSection = null;
    target.navPrev = null;
    target.navNext = null;

    // Both listeners capture the activity, so removing them stops the views from keeping it
    // reachable.
    navPrevClickView.setOnClickListener(null);
    navPrevClickView = null;
    navNextClickView.setOnClickListener(null);
    navNextClickView = null;
  }
}
