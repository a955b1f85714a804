/*
 * Builds the Intent that opens FullscreenVideoActivity, with staged return types that force
 * sectionColor and then videoUrl before build() can be reached. Every stage writes into the one
 * shared Intent and Bundler, for example new
 * FullscreenVideoActivity$$IntentBuilder(ctx).sectionColor(c).videoUrl(u).build().
 */
package com.evtevia.editions.edition;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;

public class FullscreenVideoActivity$$IntentBuilder {
  private Intent intent;

  private Bundler bundler;

  public FullscreenVideoActivity$$IntentBuilder(Context context) {
    this.intent = new Intent(context, FullscreenVideoActivity.class);
    this.bundler = Bundler.create();
  }

  /**
   * Required extra
   */
  public AfterSettingSectionColor sectionColor(int sectionColor) {
    bundler.put("sectionColor", sectionColor);
    return new AfterSettingSectionColor();
  }

  public class AllSet {
    public Intent build() {
      // The Bundler's values are put into the Intent only here, so both required keys are present
      // by the time it is returned.
      intent.putExtras(bundler.get());
      return intent;
    }
  }

  public class AfterSettingSectionColor {
    /**
     * Required extra
     */
    public AllSet videoUrl(String videoUrl) {
      bundler.put("videoUrl", videoUrl);
      return new AllSet();
    }
  }
}
