/*
 * Fills ProgressIndicatorTextView's two TextView fields from its own children and its text margin
 * from resources, then clears the views on unbind.
 */
package com.evtevia.editions.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class ProgressIndicatorTextView_ViewBinding implements Unbinder {
  private ProgressIndicatorTextView target;

  public ProgressIndicatorTextView_ViewBinding(ProgressIndicatorTextView target) {
    // The view is its own source, so the lookups search its inflated children.
    this(target, target);
  }

  public ProgressIndicatorTextView_ViewBinding(ProgressIndicatorTextView target, View source) {
    this.target = target;

    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.progressArrow = Utils.findRequiredViewAsType(source, R.id.progress_arrow, "field 'progressArrow'", TextView.class);

    Resources res = source.getContext().getResources();
    // Converted to whole pixels, as the translation arithmetic in the view expects.
    target.progressBarTextMargin = res.getDimensionPixelSize(R.dimen.progress_bar_text_margin);
  }

  @Override
  public void unbind() {
    ProgressIndicatorTextView target = this.target;
    // A second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the views are cleared; the margin value stays on the target.
    target.progressText = null;
    target.progressArrow = null;
  }
}
