/*
 * Builds ModalWebView fragments and reads their arguments back. The constructor puts the browser
 * flag and url into a Bundle, and build attaches that Bundle to a new or supplied fragment.
 * injectArguments checks that both keys exist and copies them into the fragment's fields.
 */
package com.evtevia.editions.view;

import android.os.Bundle;

@SuppressWarnings("all") public final class ModalWebViewBuilder {
  private final Bundle mArguments = new Bundle();

  public ModalWebViewBuilder(boolean openExternalUrlsInNativeBrowser, String url) {
    // These key strings must match the ones injectArguments reads.
    mArguments.putBoolean("openExternalUrlsInNativeBrowser", openExternalUrlsInNativeBrowser);
    // A null url still creates the key, so injection passes and the fragment's url is null.
    mArguments.putString("url", url);
  }

  public static ModalWebView newModalWebView(boolean openExternalUrlsInNativeBrowser,
      String url) {
    return new ModalWebViewBuilder(openExternalUrlsInNativeBrowser,url).build();
  }

  public static final void injectArguments(ModalWebView f) {
    Bundle args = f.getArguments();
    // Happens for a fragment made with new ModalWebView() that never went through build.
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("openExternalUrlsInNativeBrowser")) {
      throw new IllegalStateException("required argument openExternalUrlsInNativeBrowser is not set");
    }
    f.openExternalUrlsInNativeBrowser = args.getBoolean("openExternalUrlsInNativeBrowser");
    if (!args.containsKey("url")) {
      throw new IllegalStateException("required argument url is not set");
    }
    f.url = args.getString("url");
  }
  public ModalWebView build() {
    ModalWebView fragment = new ModalWebView();
    fragment.setArguments(mArguments);
    return fragment;
  }
  /**
   * Lets a ModalWebView subclass receive the same arguments.
   */
  public <F extends ModalWebView> F build(F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
