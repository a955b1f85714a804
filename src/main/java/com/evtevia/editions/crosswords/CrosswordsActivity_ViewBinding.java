/*
 * Binds CrosswordsActivity's view fields from its window's decor view or from a given root. The
 * toolbar, status bar background, keyboard, validate popup, main layout, grid view and touch
 * interceptor are required, and binding fails if any is missing. The clue lists, headers, view
 * pager, container, tabs, selected-clue views and scroll view are optional and stay null when
 * absent, so the activity must handle null in those fields. unbind nulls every field and can run
 * only once.
 */
package com.evtevia.editions.crosswords;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evtevia.editions.R;

public class CrosswordsActivity_ViewBinding implements Unbinder {
  private CrosswordsActivity target;

  public CrosswordsActivity_ViewBinding(CrosswordsActivity target) {
    // Searching from the decor view covers the whole window, so the content view must already be
    // set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public CrosswordsActivity_ViewBinding(CrosswordsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.statusBarBg = Utils.findRequiredView(source, R.id.status_bar_bg, "field 'statusBarBg'");
    target.crosswordKeyboard = Utils.findRequiredViewAsType(source, R.id.crosswords_keyboard, "field 'crosswordKeyboard'", CrosswordKeyboard.class);
    target.validatePopup = Utils.findRequiredViewAsType(source, R.id.crossword_validate_popup, "field 'validatePopup'", CrosswordValidatePopup.class);
    target.mainLayout = Utils.findRequiredView(source, R.id.crossword_layout, "field 'mainLayout'");
    // Optional lookups return null when the id is absent but still check the view's type when it
    // is present.
    target.horizontalCluesRecyclerView = Utils.findOptionalViewAsType(source, R.id.crosswords_horizontal_clues, "field 'horizontalCluesRecyclerView'", RecyclerView.class);
    target.verticalCluesRecyclerView = Utils.findOptionalViewAsType(source, R.id.crosswords_vertical_clues, "field 'verticalCluesRecyclerView'", RecyclerView.class);
    // A plain findViewById returns null when absent, with no type check and no error message.
    target.clueHeaderVertical = source.findViewById(R.id.crossword_clue_header_vertical);
    target.clueHeaderHorizontal = source.findViewById(R.id.crossword_clue_header_horizontal);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.crosswords_viewpager, "field 'viewPager'", ViewPager.class);
    target.container = source.findViewById(R.id.crosswords_container);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.crosswords_tabs, "field 'tabLayout'", TabLayout.class);
    target.selectedClueLayout = source.findViewById(R.id.crosswords_selected_clue_layout);
    target.selectedCluePosition = Utils.findOptionalViewAsType(source, R.id.crosswords_selected_clue_position, "field 'selectedCluePosition'", TextView.class);
    target.selectedClueText = Utils.findOptionalViewAsType(source, R.id.crosswords_selected_clue_text, "field 'selectedClueText'", TextView.class);
    // The scroll view is optional while the grid view below is required, so the grid can be
    // present without being wrapped in a CrosswordScrollView.
    target.gridScrollView = Utils.findOptionalViewAsType(source, R.id.crosswords_scroll_view, "field 'gridScrollView'", CrosswordScrollView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.crosswords_grid, "field 'gridView'", CrosswordGridView.class);
    target.touchInterceptor = Utils.findRequiredView(source, R.id.crossword_touch_interceptor, "field 'touchInterceptor'");
  }

  @Override
  public void unbind() {
    CrosswordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeated unbind throws above.
    this.target = null;

    // No listeners were attached in this binding, so clearing the fields is all unbind has to do.
    target.toolbar = null;
    target.statusBarBg = null;
    target.crosswordKeyboard = null;
    target.validatePopup = null;
    target.mainLayout = null;
    target.horizontalCluesRecyclerView = null;
    target.verticalCluesRecyclerView = null;
    target.clueHeaderVertical = null;
    target.clueHeaderHorizontal = null;
    target.viewPager = null;
    target.container = null;
    target.tabLayout = null;
    target.selectedClueLayout = null;
    target.selectedCluePosition = null;
    target.selectedClueText = null;
    target.gridScrollView = null;
    target.gridView = null;
    target.touchInterceptor = null;
  }
}
