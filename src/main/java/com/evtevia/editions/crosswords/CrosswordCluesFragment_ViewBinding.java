/*
 * Finds the required clue RecyclerView in the fragment's view and assigns it to the fragment's
 * field. unbind nulls both that field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.evtevia.editions.crosswords;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class CrosswordCluesFragment_ViewBinding implements Unbinder {
  private CrosswordCluesFragment target;

  public CrosswordCluesFragment_ViewBinding(CrosswordCluesFragment target, View source) {
    this.target = target;

    target.cluesRecyclerView = Utils.findRequiredViewAsType(source, R.id.crosswords_clues, "field 'cluesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CrosswordCluesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cluesRecyclerView = null;
  }
}
