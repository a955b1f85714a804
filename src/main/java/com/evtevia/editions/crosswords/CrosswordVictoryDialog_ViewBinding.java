/*
 * Binds CrosswordVictoryDialog's circle, button and message views from a root view and sends
 * debounced button clicks to onButtonClicked. unbind clears the three fields and the listener, and
 * it throws if called a second time.
 */
package com.evtevia.editions.crosswords;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class CrosswordVictoryDialog_ViewBinding implements Unbinder {
  private CrosswordVictoryDialog target;

  private View view2131362357;

  public CrosswordVictoryDialog_ViewBinding(CrosswordVictoryDialog target) {
    this(target, target);
  }

  public CrosswordVictoryDialog_ViewBinding(final CrosswordVictoryDialog target, View source) {
    this.target = target;

    View view;
    target.circle = Utils.findRequiredViewAsType(source, R.id.crossword_victory_circle, "field 'circle'", ImageView.class);
    // A single lookup feeds both the button field and the click listener.
    view = Utils.findRequiredView(source, R.id.crossword_victory_button, "field 'button' and method 'onButtonClicked'");
    // castView checks that the view is a Button and fails with the quoted description otherwise.
    target.button = Utils.castView(view, R.id.crossword_victory_button, "field 'button'", Button.class);
    view2131362357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked();
      }
    });
    target.message = Utils.findRequiredViewAsType(source, R.id.crossword_victory_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    CrosswordVictoryDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so a repeated unbind throws above.
    this.target = null;

    target.circle = null;
    target.button = null;
    target.message = null;

    // Removing the listener drops its reference to the dialog.
    view2131362357.setOnClickListener(null);
    view2131362357 = null;
  }
}
