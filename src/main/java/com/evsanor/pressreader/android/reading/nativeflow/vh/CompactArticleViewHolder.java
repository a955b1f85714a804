/*
 * Binds an article card in a compact layout without an image and fits title and description into
 * four lines in total. bindArticle lets the base class bind first. It then measures the article's
 * title at the card width minus GlobalConfiguration.getDimensionSize(32), and from that line count
 * sets the title's line cap and the description's visibility, line cap and text. These adjustments
 * are skipped while the card has no positive width, such as before layout.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class CompactArticleViewHolder extends ArticleViewHolder {
    /**
     * Line budget shared by title and description.
     */
    private static final int MAX_LINES = 4;

    private CompactArticleViewHolder(View itemView) {
        super(itemView);
    }

    public static CompactArticleViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View article = inflater.inflate(R.layout.article_homefeed_compact, parent, false);
        return new CompactArticleViewHolder(article);
    }

    /**
     * The decreased title appearance is set after the base font sizes, so it is the title style
     * left in effect.
     */
    @Override
    protected void applyFontSizes() {
        super.applyFontSizes();

        ArticleFontSizeManager.INSTANCE.setPreviewDecreasedTitleAppearance(getTitle());
    }

    /**
     * Answers false to the base description-initialisation check; bindArticle fills the
     * description itself.
     */
    @Override
    protected boolean doInitDescription() {
        return false;
    }

    @Override
    public void bindArticle(ArticleCardView articleView,
                            FlowListener flowListener,
                            PdfDocumentController modelIssueController,
                            ArticlePreviewLayoutManager layoutManager,
                            ArticleHtmlController.Mode mode) {
        // The base binding runs first so the line caps and description text set below are the last
        // ones applied.
        super.bindArticle(articleView, flowListener, modelIssueController, layoutManager, mode);

        Article articleBlock = articleView.getArticle();

        final int width = articleView.getWidth() - GlobalConfiguration.getDimensionSize(32);
        if (width > 0) {
            // A missing title becomes an empty string; empty text still measures as one line, so
            // the description then gets 3 lines.
            final String titleText = articleBlock.getTitle() != null ? articleBlock.getTitle().getText() : "";

            // Measured with the title's paint, a spacing multiplier of 1, no extra line spacing
            // and font padding.
            final StaticLayout staticLayout = new StaticLayout(titleText, getTitle().getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

            final int titleLines = Math.min(MAX_LINES, staticLayout.getLineCount());
            getTitle().setMaxLines(titleLines);

            final TextView description = getDescription();
            // the description view isn't included at xml for compact item
            if (description != null) {
                // Uses the uncapped line count: a 2-line title leaves 2 description lines, and a
                // 6-line title gives max(0, -2) = 0, which hides the description and clears its
                // text.
                final int descriptionLines = Math.max(0, MAX_LINES - staticLayout.getLineCount());
                description.setVisibility(descriptionLines <= 0 ? View.GONE : View.VISIBLE);
                description.setMaxLines(descriptionLines);
                ArticleFontSizeManager.INSTANCE.setTextAppearance(description);

                final String descriptionText = descriptionLines > 0 ? articleBlock.getPreviewText() : null;
                description.setText(descriptionText);
            }
        }
    }
}
