/*
 * Builds the Intent that starts CrosswordsActivity as a fixed chain of calls: color(...) returns
 * AfterSettingColor, its crosswordViewData(...) returns AllSet, and AllSet.build() copies both
 * bundled extras into the intent. The return types steer callers to set both required keys before
 * build can be reached.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.content.Intent;

import com.f2prateek.dart.henson.Bundler;
import com.evtevia.editions.viewdata.CrosswordViewData;

public class CrosswordsActivity$$IntentBuilder {
  private Intent intent;
  private Bundler bundler = Bundler.create();

  public CrosswordsActivity$$IntentBuilder(Context context) {
    intent = new Intent(context, CrosswordsActivity.class);
  }

  public AfterSettingColor color(int color) {
    bundler.put("color", color);
    return new AfterSettingColor();
  }

  public class AfterSettingColor {
    public AllSet crosswordViewData(CrosswordViewData crosswordViewData) {
      bundler.put("crosswordViewData", crosswordViewData);
      return new AllSet();
    }
  }

  public class AllSet {
    public Intent build() {
      intent.putExtras(bundler.get());
      return intent;
    }
  }
}
