/*
 * Fills ProgressIndicatorView's three bound fields by looking up their ids in a source view, which
 * defaults to the target itself. Each lookup is required, so a missing or wrongly typed view fails
 * with the field's name in the error.
 */
package com.evtevia.editions.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class ProgressIndicatorView_ViewBinding implements Unbinder {
  private ProgressIndicatorView target;

  public ProgressIndicatorView_ViewBinding(ProgressIndicatorView target) {
    this(target, target);
  }

  public ProgressIndicatorView_ViewBinding(ProgressIndicatorView target, View source) {
    this.target = target;

    target.progressIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.progress_indicator_container, "field 'progressIndicatorContainer'", LinearLayout.class);
    target.progressAlpha = Utils.findRequiredView(source, R.id.progress_alpha, "field 'progressAlpha'");
    target.bubble = Utils.findRequiredViewAsType(source, R.id.progress_indicator_text_bubble, "field 'bubble'", ProgressIndicatorTextView.class);
  }

  @Override
  public void unbind() {
    ProgressIndicatorView target = this.target;
    // Works only once: the target reference is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressIndicatorContainer = null;
    target.progressAlpha = null;
    target.bubble = null;
  }
}
