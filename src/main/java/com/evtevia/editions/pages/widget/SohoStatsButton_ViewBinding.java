/*
 * Binds SohoStatsButton's image and title fields to their views and sends debounced image clicks
 * to onButtonClicked. unbind clears both fields and the click listener, and it may run only once.
 */
package com.evtevia.editions.pages.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class SohoStatsButton_ViewBinding implements Unbinder {
  private SohoStatsButton target;

  private View imageClickView;

  public SohoStatsButton_ViewBinding(SohoStatsButton target) {
    this(target, target);
  }

  public SohoStatsButton_ViewBinding(final SohoStatsButton target, View source) {
    this.target = target;

    View view;
    // The image view both fills the image field and carries the click handler, so it is looked up
    // once and used for both.
    view = Utils.findRequiredView(source, R.id.soho_btn_img, "field 'image' and method 'onButtonClicked'");
    target.image = Utils.castView(view, R.id.soho_btn_img, "field 'image'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClicked();
      }
    });
    // A missing or wrongly typed title view makes binding fail here with an exception.
    target.tv = Utils.findRequiredViewAsType(source, R.id.soho_btn_title, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind() {
    SohoStatsButton target = this.target;
    // Unbinding twice throws here, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.tv = null;

    // Removes the click handler so that a later tap cannot call back into the unbound button.
    imageClickView.setOnClickListener(null);
    imageClickView = null;
  }
}
