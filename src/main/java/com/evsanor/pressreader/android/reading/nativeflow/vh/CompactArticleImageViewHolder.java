/*
 * Binds an article card in a compact layout where an image sits beside the title, and picks one of
 * two text arrangements for each card. bindArticle first decides whether the image may stretch and
 * computes the width left for text beside it. It then runs the base binding, and afterwards either
 * caps the title at five lines or splits four lines between title and description. bindImage reads
 * the same two fields to set the image height to the measured title block plus the status row
 * above it. Both fields keep their values from one bind to the next, so they are refreshed before
 * the base binding runs.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController;

import ep.odyssey.PdfDocumentController;

public class CompactArticleImageViewHolder extends ArticleViewHolder {

    /**
     * Total line budget shared by title and description when the image does not stretch; a 3-line
     * title leaves 1 line for the description.
     */
    private static final int MAX_LINES = 4;
    /**
     * Title line cap used when the image stretches to the title's height instead of a description
     * being shown.
     */
    private static final int MAX_LINES_FOR_STRETCHABLE_IMAGE = 5;

    /**
     * Pixel width available for text next to the image; every sizing branch is skipped while it is
     * not positive.
     */
    private int mTextContentWidth = 0;
    /**
     * True when the card config is absent or does not force the description; selects
     * stretched-image sizing over the title-and-description split.
     */
    private boolean mIsImageStretchable = false;

    private CompactArticleImageViewHolder(View itemView) {
        super(itemView);
    }

    public static CompactArticleImageViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View article = inflater.inflate(R.layout.article_homefeed_compact_image, parent, false);
        return new CompactArticleImageViewHolder(article);
    }

    /**
     * Ignores contentWidth and image and returns the image view's own params object; bindImage may
     * later change its height in place.
     */
    @Override
    public ViewGroup.LayoutParams calculatePreviewImageLayout(int contentWidth, Image image) {
        // Compact layouts should have layout params that already associated with corresponding xml layout.
        return getImage().getLayoutParams();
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
     * Answers false to both hide-with-image checks, so neither the description nor the divider is
     * requested hidden because an image is present.
     */
    @Override
    protected boolean needHideDescriptionWithImage() {
        return false;
    }

    @Override
    protected boolean needHideDividerWithImage() {
        return false;
    }

    @Override
    public void bindArticle(ArticleCardView articleView,
                            FlowListener flowListener,
                            PdfDocumentController modelIssueController,
                            ArticlePreviewLayoutManager layoutManager,
                            ArticleHtmlController.Mode mode) {
        final ArticleCardView.Config config = articleView.getConfig();
        // A null config counts as stretchable, so cards without a config never reach the
        // description branch.
        mIsImageStretchable = config == null || !config.getAlwaysShowDescription();

        // Computed before the base binding because bindImage reads mTextContentWidth and
        // mIsImageStretchable if the base binding reaches it; a stale width would size the image
        // for the previous card.
        calcTextContentWidth(articleView);

        super.bindArticle(articleView, flowListener, modelIssueController, layoutManager, mode);

        // Runs after the base binding so these line settings are applied last; a zero or negative
        // width, such as before the card is laid out, leaves the base settings as they are.
        if ((getImage() != null) && (mTextContentWidth > 0)) {
            if (mIsImageStretchable) {
                getTitle().setMaxLines(MAX_LINES_FOR_STRETCHABLE_IMAGE);
            } else {
                bindWithDescription(articleView);
            }
        }
    }

    /**
     * Subtracts the image width, its container's left margin and the feed margin on both sides
     * from the card width: 1080 - 300 - 24 - 2 * 32 gives 692. The image's parent must be a
     * ViewGroup and both params must be MarginLayoutParams, or the casts throw.
     */
    private void calcTextContentWidth(ArticleCardView articleView) {

        if (getImage() != null) {
            ViewGroup rootImageContainer = (ViewGroup) getImage().getParent();
            ViewGroup.MarginLayoutParams paramsMargin = (ViewGroup.MarginLayoutParams) rootImageContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) getImage().getLayoutParams();
            mTextContentWidth = articleView.getWidth() - imageLayoutParams.width - paramsMargin.leftMargin - itemView.getResources().getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2;
        }
    }

    @Override
    protected void bindImage(PdfDocumentController modelIssueController,
                             ArticlePreviewLayoutManager layoutManager,
                             Image image) {
        // Measures the current title text with the title's paint at the text width, using a
        // spacing multiplier of 1, 1 extra pixel per line and font padding, to predict how many
        // lines it wraps to.
        if (mIsImageStretchable && mTextContentWidth > 0) {
            StaticLayout staticLayout = new StaticLayout(getTitle().getText(), getTitle().getPaint(), mTextContentWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
            // Caps the measured count at the title's current max lines; 7 wrapped lines with a cap
            // of 5 gives 5.
            final int lines = Math.min(getTitle().getMaxLines(), staticLayout.getLineCount());

            final ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) getStatus().getLayoutParams();
            // Vertical space the status view takes above the title: its height plus its bottom
            // margin.
            final int topMargin = topParams.height + topParams.bottomMargin;
            // Bottom of the last visible line; with 5 lines ending at 190px and a status row of 20
            // + 8, the image becomes 218px tall.
            final int offset = staticLayout.getLineBottom(lines - 1);

            final ViewGroup.LayoutParams params = getImage().getLayoutParams();
            // The height is written into the params object before the base image binding, so that
            // binding sees the new height.
            params.height = offset + topMargin;
        }
        super.bindImage(modelIssueController, layoutManager, image);
    }

    /**
     * Measures the article's own title text at mTextContentWidth, not the view's text. A blank
     * title is hidden and leaves all 4 lines to the description. A 3-line title leaves 1 line. A
     * title of 4 or more lines takes all of them, and the description is hidden with null text.
     */
    private void bindWithDescription(ArticleCardView articleView) {

        Article articleBlock = articleView.getArticle();

        // A missing title becomes an empty string, so the trim below never sees null.
        final String titleText = articleBlock.getTitle() != null ? articleBlock.getTitle().getText() : "";

        int titleLines = 0;
        if (TextUtils.isEmpty(titleText.trim())) {
            getTitle().setVisibility(View.GONE);
        } else {
            getTitle().setVisibility(View.VISIBLE);

            final StaticLayout staticLayout = new StaticLayout(titleText, getTitle().getPaint(), mTextContentWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 1, true);

            titleLines = staticLayout.getLineCount();

            final int lines = Math.min(MAX_LINES, titleLines);
            getTitle().setMaxLines(lines);
        }

        final TextView description = getDescription();
        // the description view isn't included at xml for compact item
        if (description != null) {
            // titleLines is the uncapped count, so max keeps the result at 0 for long titles; a
            // 6-line title gives max(0, -2) = 0.
            final int descriptionLines = Math.max(0, MAX_LINES - titleLines);
            description.setVisibility(descriptionLines > 0 ? View.VISIBLE : View.GONE);
            description.setMaxLines(descriptionLines);
            ArticleFontSizeManager.INSTANCE.setTextAppearance(description);

            // No preview text is set when no lines remain for the description.
            final String descriptionText = descriptionLines > 0 ? articleBlock.getPreviewText() : null;
            description.setText(descriptionText);
        }
    }

    /**
     * Answers false to the base description-initialisation check; bindWithDescription fills the
     * description itself when the view exists.
     */
    @Override
    protected boolean doInitDescription() {
        return false;
    }
}
