/*
 * Starts intent building for the app's activities: with(context) wraps a Context in a small state
 * object, and each goto method on it returns a new intent builder for one activity, built with
 * that same Context.
 */
package com.evtevia;

import android.content.Context;

import com.evtevia.editions.crosswords.CrosswordsActivity$$IntentBuilder;
import com.evtevia.editions.edition.FullscreenVideoActivity$$IntentBuilder;
import com.evtevia.editions.edition.WebBrowserActivity$$IntentBuilder;
import com.evtevia.editions.edition.standalone.StandaloneArticleActivity$$IntentBuilder;
import com.evtevia.editions.settings.SettingsActivity$$IntentBuilder;

/**
 * Entry point for building the intents that start the app's activities.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Henson {

  // Private, so the class is used only through the static with method.
  private Henson() {
    /* no op */
  }

  public static WithContextSetState with(Context context) {
    return new WithContextSetState(context);
  }

  // Each call to with creates a fresh instance, so separate chains share no state.
  public static class WithContextSetState {

    /**
     * Passed unchanged to every builder created from this object; nothing here checks it for null.
     */
    private Context context;

    private WithContextSetState(Context context) {
      this.context = context;
    }

    public CrosswordsActivity$$IntentBuilder gotoCrosswordsActivity() {
      return new CrosswordsActivity$$IntentBuilder(context);
    }

    public WebBrowserActivity$$IntentBuilder gotoWebBrowserActivity() {
      return new WebBrowserActivity$$IntentBuilder(context);
    }

    public SettingsActivity$$IntentBuilder gotoSettingsActivity() {
      return new SettingsActivity$$IntentBuilder(context);
    }

    public FullscreenVideoActivity$$IntentBuilder gotoFullscreenVideoActivity() {
      return new FullscreenVideoActivity$$IntentBuilder(context);
    }

    public StandaloneArticleActivity$$IntentBuilder gotoStandaloneArticleActivity() {
      return new StandaloneArticleActivity$$IntentBuilder(context);
    }
  }
}
