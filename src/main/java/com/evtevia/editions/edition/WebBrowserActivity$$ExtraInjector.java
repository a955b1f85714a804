/*
 * Fills a WebBrowserActivity from a source through a Dart finder. url is required, and a missing
 * url throws IllegalStateException. The six other extras are optional and overwrite their fields
 * only when present, so absent ones keep the field defaults: null for colorString and colorInt,
 * false for the booleans.
 */
package com.evtevia.editions.edition;

import com.f2prateek.dart.Dart;

public class WebBrowserActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, WebBrowserActivity target, Object source) {
    Object view;
    view = finder.getExtra(source, "url");
    if (view == null) {
      throw new IllegalStateException("Required extra with key 'url' for field 'url' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.url = (java.lang.String) view;
    view = finder.getExtra(source, "colorString");
    if (view != null) {
      target.colorString = (java.lang.String) view;
    }
    view = finder.getExtra(source, "colorInt");
    if (view != null) {
      // colorInt stays an Integer, so the activity can tell from its null that no int colour was
      // given.
      target.colorInt = (java.lang.Integer) view;
    }
    view = finder.getExtra(source, "hideControls");
    if (view != null) {
      // Boolean extras auto-unbox into primitive fields, and the null checks keep a missing one
      // from throwing.
      target.hideControls = (java.lang.Boolean) view;
    }
    view = finder.getExtra(source, "showNavigation");
    if (view != null) {
      target.showNavigation = (java.lang.Boolean) view;
    }
    view = finder.getExtra(source, "openExternalUrlsInNativeBrowser");
    if (view != null) {
      target.openExternalUrlsInNativeBrowser = (java.lang.Boolean) view;
    }
    view = finder.getExtra(source, "ignoreSSLErrors");
    if (view != null) {
      target.ignoreSSLErrors = (java.lang.Boolean) view;
    }
  }
}
