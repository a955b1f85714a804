/*
 * Wires a CrosswordValidatePopup to its views. The constructor looks up the arrow image, the menu
 * container and five action views under the given root. Each action gets a click listener that
 * calls the matching popup method, and the same five views are also gathered into the popup's
 * menuActions list. unbind undoes all of this and may run only once for each binding.
 */
package com.evtevia.editions.crosswords;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class CrosswordValidatePopup_ViewBinding implements Unbinder {
  /**
   * Popup that receives the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private CrosswordValidatePopup target;

  /**
   * Each of these fields keeps one clickable view so that unbind can detach its listener after the
   * popup's own fields have been nulled.
   */
  private View view2131362356;

  private View view2131362353;

  private View view2131362350;

  private View view2131362351;

  private View view2131362343;

  /**
   * Uses the popup itself as the search root, so all the ids looked up below must belong to the
   * popup's own children.
   */
  public CrosswordValidatePopup_ViewBinding(CrosswordValidatePopup target) {
    this(target, target);
  }

  public CrosswordValidatePopup_ViewBinding(final CrosswordValidatePopup target, View source) {
    this.target = target;

    View view;
    // The required lookups throw an exception naming the quoted field or method when an id is
    // absent, so binding fails on any layout missing one of these views.
    target.arrow = Utils.findRequiredViewAsType(source, R.id.crossword_validate_popup_arrow, "field 'arrow'", ImageView.class);
    target.menuContainer = Utils.findRequiredView(source, R.id.crossword_menu_container, "field 'menuContainer'");
    view = Utils.findRequiredView(source, R.id.crossword_validate_word, "method 'validateWordClicked'");
    view2131362356 = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run
    // again, so a double tap calls validateWordClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateWordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.crossword_validate_grid, "method 'validateGridClicked'");
    view2131362353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateGridClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.crossword_reveal_letter, "method 'revealLetterClicked'");
    view2131362350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revealLetterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.crossword_reveal_word, "method 'revealWordClicked'");
    view2131362351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revealWordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.crossword_clear_grid, "method 'clearGridClicked'");
    view2131362343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearGridClicked();
      }
    });
    // Looks up the same five ids a second time, in the order validate word, validate grid, reveal
    // letter, reveal word, clear grid; listFilteringNull would drop nulls, but required lookups
    // throw before returning one.
    target.menuActions = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.crossword_validate_word, "field 'menuActions'"), 
        Utils.findRequiredView(source, R.id.crossword_validate_grid, "field 'menuActions'"), 
        Utils.findRequiredView(source, R.id.crossword_reveal_letter, "field 'menuActions'"), 
        Utils.findRequiredView(source, R.id.crossword_reveal_word, "field 'menuActions'"), 
        Utils.findRequiredView(source, R.id.crossword_clear_grid, "field 'menuActions'"));
  }

  @Override
  public void unbind() {
    CrosswordValidatePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call hits the check above instead of touching
    // views again.
    this.target = null;

    target.arrow = null;
    target.menuContainer = null;
    target.menuActions = null;

    // Detaching each listener drops the anonymous listener's reference to the popup.
    view2131362356.setOnClickListener(null);
    view2131362356 = null;
    view2131362353.setOnClickListener(null);
    view2131362353 = null;
    view2131362350.setOnClickListener(null);
    view2131362350 = null;
    view2131362351.setOnClickListener(null);
    view2131362351 = null;
    view2131362343.setOnClickListener(null);
    view2131362343 = null;
  }
}
