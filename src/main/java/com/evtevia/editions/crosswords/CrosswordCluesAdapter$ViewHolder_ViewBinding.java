/*
 * Looks up the two required TextViews of a clue row in the source view and stores them in the
 * holder's fields; a missing view makes the lookup throw. unbind clears those fields and the
 * stored target, so a second unbind throws IllegalStateException.
 */
package com.evtevia.editions.crosswords;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class CrosswordCluesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CrosswordCluesAdapter.ViewHolder target;

  public CrosswordCluesAdapter$ViewHolder_ViewBinding(CrosswordCluesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.position = Utils.findRequiredViewAsType(source, R.id.crossword_clue_position, "field 'position'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.crossword_clue_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    CrosswordCluesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.position = null;
    target.text = null;
  }
}
