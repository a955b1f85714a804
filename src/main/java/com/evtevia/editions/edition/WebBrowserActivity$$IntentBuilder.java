/*
 * Builds the Intent that opens WebBrowserActivity, where url is the only required extra. Calling
 * url() returns the AllSet stage, which holds build() and the optional setters. Each setter stores
 * into the shared Bundler and returns the same stage for chaining. For example,
 * builder.url(u).hideControls(true).build() gives an Intent carrying both keys, which
 * WebBrowserActivity$$ExtraInjector reads back.
 */
package com.evtevia.editions.edition;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

public class WebBrowserActivity$$IntentBuilder {
  private Intent intent;

  private Bundler bundler;

  public WebBrowserActivity$$IntentBuilder(Context context) {
    this.intent = new Intent(context, WebBrowserActivity.class);
    this.bundler = Bundler.create();
  }

  /**
   * Required extra
   */
  public AllSet url(String url) {
    bundler.put("url", url);
    return new AllSet();
  }

  public class AllSet {
    public Intent build() {
      // Values set on this stage after build() are not in the returned Intent unless build() is
      // called again.
      intent.putExtras(bundler.get());
      return intent;
    }

    public AllSet colorString(String colorString) {
      bundler.put("colorString", colorString);
      return this;
    }

    public AllSet colorInt(Integer colorInt) {
      bundler.put("colorInt", colorInt);
      return this;
    }

    public AllSet hideControls(boolean hideControls) {
      bundler.put("hideControls", hideControls);
      return this;
    }

    public AllSet showNavigation(boolean showNavigation) {
      bundler.put("showNavigation", showNavigation);
      return this;
    }

    public AllSet openExternalUrlsInNativeBrowser(boolean openExternalUrlsInNativeBrowser) {
      bundler.put("openExternalUrlsInNativeBrowser", openExternalUrlsInNativeBrowser);
      return this;
    }

    public AllSet ignoreSSLErrors(boolean ignoreSSLErrors) {
      bundler.put("ignoreSSLErrors", ignoreSSLErrors);
      return this;
    }
  }
}
