/*
 * Horizontal strip of section titles, one per section of the reader's summary, always 48 dp tall.
 * It highlights the section of the article that best matches the reader's current first page, and
 * opens the section's lowest first page when a title is tapped. The RecyclerView is built on the
 * first size change. Every holder created is also kept in holders, so scrollToCurrentSection can
 * recompute the highlight on all items before scrolling to the current section. Items ask the
 * reader's view for the current article each time they update, so no current section is stored
 * here. When the reader is closed, the list's adapter is detached.
 */
package com.evdarix.lib.pdfreader.ui.summary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.article.Article;
import com.evdarix.lib.pdfreader.article.ArticleIndex;
import com.evdarix.lib.pdfreader.device.utils.DisplayHelper;
import com.evdarix.lib.pdfreader.device.utils.HolderList;

public class SectionStrip extends FrameLayout {

  // Height of the strip.
  public final int itemHeight;
  
  private int measuredWidth;

  private int measuredHeight;

  private RecyclerView list;

  /**
   * Holders are added as the adapter creates them and never removed, so this includes holders
   * currently off screen.
   */
  private final HolderList<SectionHolder> holders;
  
  private final PdfReader reader;

  public SectionStrip(Context context, PdfReader reader) {
    super(context);
    this.itemHeight = computeItemHeight();
    this.holders = new HolderList<>();
    this.reader = reader;
  }
  
  /**
   * 48 dp in pixels, 144 px at density 3; it is static so the height can be computed without an
   * instance.
   */
  public static int computeItemHeight() {
    return Math.round(DisplayHelper.getDisplayMetrics().density * 48);
  }

  private void refreshHolders() {
    for (SectionHolder holder : holders) holder.item.updateSelection();
    scrollToCurrentSection();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With a closed reader the adapter is detached so no items are bound or updated.
    if (list != null && reader.isClosed()) {
      list.setAdapter(null);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // Setup and refresh run only when the size changes, not on every measure pass.
    if (width != measuredWidth || height != measuredHeight) {
      measuredWidth = width;
      measuredHeight = height;

      if (this.list == null) setupList();
      refreshHolders();
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The height is forced to itemHeight, whatever height the parent offers.
    setMeasuredDimension(width, itemHeight);
  }

  private void setupList() {
    // The summary is read once here; a null summary gives an empty list.
    final ArticleIndex summary = reader.getSummary();

    list = new RecyclerView(getContext());
    list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    addView(list);

    list.setAdapter(new RecyclerView.Adapter() {

      @Override
      public int getItemCount() {
        return (summary != null) ? summary.getSectionTitles().size() : 0;
      }

      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A position past the current title count is left unbound.
        if (summary != null && summary.getSectionTitles().size() > position)
          ((SectionHolder) holder).item.bind(summary.getSectionTitles().get(position), position);
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionHolder holder = new SectionHolder(new SectionItem(getContext()));
        holders.add(holder);
        return holder;
      }

    });
  }

  /**
   * Every kept holder is refreshed first, so highlights update even when the scroll below is
   * skipped.
   */
  public void scrollToCurrentSection() {
    for (SectionHolder holder : holders) {
      holder.item.updateSelection();
      holder.item.requestLayout();
    }

    if (reader.getActivity() == null || reader.getActivity().getReaderView() == null || reader.getSummary() == null) return;

    Article article = reader.getActivity().getReaderView().getBestArticleForCurrentFirstPage();
    int index = reader.getSummary().getSectionIndex(article);

    // An index of -1 means the article belongs to no section.
    if (list == null || index == -1) return;

    list.smoothScrollToPosition(index);
  }
  
  private class SectionItem extends FrameLayout implements OnClickListener {

    private TextView label;

    private String title;
    
    private int sectionIndex;

    public SectionItem(Context aContext) {
      super(aContext);

      int padding = Math.round(10 * DisplayHelper.getDisplayMetrics().density);
      // Only left padding on the item, so adjacent items are spaced by this plus the label's own
      // side padding.
      setPadding(padding, 0, 0, 0);

      setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

      label = new TextView(aContext);
      label.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      label.setGravity(Gravity.CENTER);
      label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
      label.setText("");
      label.setTextSize(16.0f);
      label.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
      label.setTextColor(reader.getConfiguration().getDeselectedSectionTextColor(getContext()));
      label.setPadding(padding, 0, padding, 0);
      addView(label);

      setOnClickListener(this);
    }
    
    public void updateSelection() {
      if (reader.getActivity() == null || reader.getActivity().getReaderView() == null || reader.getSummary() == null) return;
      Article article = reader.getActivity().getReaderView().getBestArticleForCurrentFirstPage();
      // The item is highlighted only when the current article's section index equals the index
      // this item was bound to.
      if (reader.getSummary().getSectionIndex(article) == sectionIndex) {
        label.setBackgroundColor(reader.getConfiguration().getSelectedSectionBackgroundColor());
        label.setTextColor(reader.getConfiguration().getSelectedSectionTextColor());
      } else {
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setTextColor(reader.getConfiguration().getDeselectedSectionTextColor(getContext()));
      }
    }

    @Override
    public void onClick(View v) {
      if (reader.getSummary() == null) return;
      
      // Opens the lowest first page among the section's articles
      int firstPage = -1;
      // For articles starting on pages 12, 7 and 9, firstPage ends as 7; the first article is
      // always taken because firstPage starts at -1.
      for (Article article : reader.getSummary().getSections().get(sectionIndex)) {
        boolean isFirstPage = firstPage == -1 || article.getFirstPage() < firstPage;
        if (isFirstPage) firstPage = article.getFirstPage();
      }
      
      // Page numbers are 1-based, so page 7 opens getPage(6); an empty section leaves firstPage at
      // -1 and nothing opens.
      if (reader.getMaterial() != null && reader.getActivity() != null && firstPage > 0 && firstPage <= reader.getMaterial().getPages().length)
        reader.getActivity().goToPage(reader.getMaterial().getPage(firstPage - 1), true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (reader.isClosed()) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }

      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);

      // The highlight is refreshed only once the item has a real size.
      if (width > 0 && height > 0) this.updateSelection();

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void bind(String str, int index) {
      this.title = str;
      // Only the displayed label is upper-cased; the stored title keeps its original case.
      label.setText(str.toUpperCase());
      this.sectionIndex = index;
      this.updateSelection();
    }
  }

  private static class SectionHolder extends RecyclerView.ViewHolder {

    private final SectionItem item;

    public SectionHolder(SectionItem item) {
      super(item);
      this.item = item;
    }

  }

}
