/*
 * Summary screen that puts a toolbar for the open reader above a panel holding a horizontal strip
 * of section titles and an outline. The panel has the fixed height given by the caller and is
 * moved up when the view itself is measured shorter. The toolbar exists only if the reader was
 * open at construction. On each size change onMeasure calls layoutPdf to measure the toolbar
 * first, so that the panel, measured next by super.onMeasure, can stack its strip and outline
 * below the toolbar's measured height. showPage forwards to the panel, which updates the outline
 * and scrolls the strip.
 */
package com.evdarix.lib.pdfreader.ui.summary;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.page.Page;
import com.evdarix.lib.pdfreader.ui.toolbar.ReaderToolbar;

public class ArticleView extends FrameLayout {

  private final ReaderToolbar pdfView;
  
  private final SectionsPanel panel;
  
  /**
   * Last size seen; the toolbar is measured and the panel offset only when this changes.
   */
  private int measuredWidth;

  private int measuredHeight;
  
  private int maxHeight;

  private final PdfReader reader;
  
  public ArticleView(Context context, PdfReader reader, int maxHeight) {
    super(context);
    this.reader = reader;
    this.maxHeight = maxHeight;

    panel = new SectionsPanel(context);
    // The panel's height is always maxHeight, whatever height this view ends up with.
    panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
    addView(panel);

    setBackgroundColor(Color.WHITE);
    panel.setBackgroundColor(Color.TRANSPARENT);

    if (reader != null && ! reader.isClosed()) {
      this.pdfView = new ReaderToolbar(getContext(), reader);
      this.pdfView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      addView(this.pdfView);
    } else {
      this.pdfView = null;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With no open reader this behaves as a plain frame.
    if (reader == null || reader.isClosed()) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    if (width != measuredWidth || height != measuredHeight) {
      measuredWidth = width;
      measuredHeight = height;
      // The toolbar must be measured before super.onMeasure reaches the panel, whose layoutViews
      // reads the toolbar's measured height.
      layoutPdf(widthMeasureSpec, heightMeasureSpec);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void showPage(Page page) {
    panel.showPage(page);
  }

  protected void layoutPdf(int widthMeasureSpec, int heightMeasureSpec) {
    if (pdfView != null) measureChild(pdfView, widthMeasureSpec, heightMeasureSpec);

    // Shifts the panel up by a third of the height it exceeds the view by
    float py = - (maxHeight - measuredHeight) * 0.333f;
    // With maxHeight 900 and a measured height of 600, py = -(300 × 0.333) = -99.9; a measured
    // height above maxHeight gives a positive py and moves the panel down.
    panel.setY(py);
  }

  
  protected class SectionsPanel extends FrameLayout {
    
    private OutlineView outline;

    private SectionStrip strip;
    
    protected SectionsPanel(Context context) {
      super(context);
    }
    
    /**
     * The outline is always created; the strip only when sections are enabled and the summary has
     * at least one section title.
     */
    private void createViews() {
      outline = new OutlineView(getContext(), reader);
      outline.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      addView(outline);
      
      if (reader != null && reader.getConfiguration().areSectionsEnabled() && reader.getSummary() != null && reader.getSummary().getSectionTitles().size() > 0) {
        strip = new SectionStrip(getContext(), reader);
        addView(strip);
      }
    }
    
    private void layoutViews() {
      // y tracks the top edge for the next child, starting below the toolbar when there is one.
      int y = 0;
      if (pdfView != null) y = pdfView.getMeasuredHeight();
  
      if (strip != null) {
        strip.setY(y +1);
        strip.getLayoutParams().height = strip.itemHeight;
        // With a toolbar 100 px tall and a strip 96 px tall, the strip sits at 101 and the outline
        // at 196.
        y = y + strip.itemHeight - 1;
      }
  
      if (outline != null) {
        outline.setY(y + 1);
        // This height puts the outline's bottom edge exactly at maxHeight, with or without a
        // strip.
        outline.getLayoutParams().height = maxHeight - y - 1;
      }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (reader == null || reader.isClosed()) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }

      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);

      if (width > 0 && height > 0) {
        // A null outline marks that the children were never created, so createViews runs only
        // once.
        if (outline == null) createViews();
        layoutViews();
      }

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void showPage(Page page) {
      // Before the first non-zero measure there are no children to update.
      if (outline == null) return;
      outline.showPage(page);

      // Makes the section strip to scroll to current section
      if (strip == null) return;
      strip.scrollToCurrentSection();
    }
    
  }

}
