/*
 * Builds an explicit Intent that opens SettingsActivity, adding whatever extras the Bundler holds.
 */
package com.evtevia.editions.settings;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

public class SettingsActivity$$IntentBuilder {
  private final Intent intent;

  private Bundler bundler = Bundler.create();

  public SettingsActivity$$IntentBuilder(Context context) {
    intent = new Intent(context, SettingsActivity.class);
  }

  public Intent build() {
    // Returns the same Intent instance on every build call, re-adding the bundled extras.
    intent.putExtras(bundler.get());
    return intent;
  }
}
