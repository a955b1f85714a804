/*
 * Binds GamesView's crossword button and title to views in its layout. It also routes debounced
 * clicks on the button to the view's launch handler. unbind clears the fields and the click
 * listener and may only be called once.
 */
package com.evtevia.editions.pages.templates;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public final class GamesView_ViewBinding implements Unbinder {
  private GamesView target;

  private View crosswordClickView;

  public GamesView_ViewBinding(GamesView target) {
    // Uses the target itself as the view to search, so the layout must already be inflated into
    // it.
    this(target, target);
  }

  public GamesView_ViewBinding(final GamesView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.games_crossword, "field 'crosswordBtn' and method 'onLaunchCrosswordClick$Editions_release'");
    target.crosswordBtn = Utils.castView(view, R.id.games_crossword, "field 'crosswordBtn'", Button.class);
    crosswordClickView = view;
    // A debouncing listener ignores rapid repeat taps, so the handler is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLaunchCrosswordClick$Editions_release();
      }
    });
    target.crosswordTitle = Utils.findRequiredViewAsType(source, R.id.games_crossword_title, "field 'crosswordTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    GamesView target = this.target;
    // A second unbind call fails here, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.crosswordBtn = null;
    target.crosswordTitle = null;

    // The stored view is needed here because the click listener was set on the view, not on the
    // target's field.
    crosswordClickView.setOnClickListener(null);
    crosswordClickView = null;
  }
}
