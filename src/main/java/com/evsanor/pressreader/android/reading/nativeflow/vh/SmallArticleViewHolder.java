/*
 * Lays out a small home-feed article card. Its image keeps a 3:2 ratio, and its title and
 * description share a four-line budget. The title is measured with a StaticLayout at the cell's
 * inner width, gets up to four lines, and the description gets whatever lines are left or is
 * hidden. Three overrides change base-class behaviour: a smaller title style, no description setup
 * in the base class, and a description that stays even when an image is shown.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class SmallArticleViewHolder extends ArticleViewHolder {

    /**
     * Total lines shared by title and description.
     */
    private static final int MAX_LINES = 4;

    public static SmallArticleViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_homefeed_small, parent, false);
        return new SmallArticleViewHolder(root);
    }

    private SmallArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public ViewGroup.LayoutParams calculatePreviewImageLayout(int parentWidth, Image image) {
        // Reuses a width already on the image view. Otherwise it splits the width left after three
        // paddings, e.g. parent 1080, padding 24: (1080 − 72) / 2 = 504 wide and 504 × 2 / 3 = 336
        // high.
        int imageWidth = getImage().getWidth() > 0 ? getImage().getWidth()
                : (parentWidth - itemView.getPaddingLeft() * 3) / 2;

        ViewGroup.LayoutParams lp = getImage().getLayoutParams();
        lp.width = imageWidth;
        lp.height = lp.width * 2 / 3;
        return lp;
    }

    @Override
    public void bindArticle(ArticleCardView article, FlowListener listener, PdfDocumentController contentController,
                            ArticlePreviewLayoutManager layoutManager, ArticleHtmlController.Mode mode) {
        super.bindArticle(article, listener, contentController, layoutManager, mode);

        // Card width minus the GlobalConfiguration dimension for 24. A non-positive result means
        // there is no room to measure, so the base binding stands as is.
        int cellInnerWidth = article.getWidth() - GlobalConfiguration.getDimensionSize(24);
        if (cellInnerWidth <= 0) {
            return;
        }

        // Records which column the cell is in, for code that reads this tag.
        itemView.setTag(R.string.home_feed_single_cell_is_left, article.isLeft());

        Article a = article.getArticle();

        String title = a.getTitle() != null ? a.getTitle().getText() : "";
        // The measuring layout uses the title view's own paint, so the line count matches what the
        // TextView will wrap to.
        StaticLayout staticLayoutTitle = new StaticLayout(title, getTitle().getPaint(),
                cellInnerWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);

        int titleLinesCount = Math.min(MAX_LINES, staticLayoutTitle.getLineCount());
        getTitle().setMaxLines(titleLinesCount);

        if (getDescription() != null) {
            // The description gets the lines left over. For example, a 3-line title leaves 1 line.
            // A 5-line title is capped at 4 and leaves max(0, −1) = 0, so the description is
            // hidden.
            int descriptionLinesCount = Math.max(0, MAX_LINES - staticLayoutTitle.getLineCount());
            getDescription().setVisibility(descriptionLinesCount <= 0 ? View.GONE : View.VISIBLE);
            getDescription().setMaxLines(descriptionLinesCount);
            getDescription().setText(article.getArticle().getPreviewText());
        }
    }

    @Override
    protected void applyFontSizes() {
        super.applyFontSizes();
        // Applied after the base sizes so the smaller title appearance overrides them.
        ArticleFontSizeManager.INSTANCE.setPreviewDecreasedTitleAppearance(getTitle());
    }

    @Override
    protected boolean doInitDescription() {
        // Tells the base class not to set up the description, since bindArticle sizes and fills it
        // here.
        return false;
    }

    @Override
    protected boolean needHideDescriptionWithImage() {
        // The description stays visible even when the card shows an image.
        return false;
    }

}
