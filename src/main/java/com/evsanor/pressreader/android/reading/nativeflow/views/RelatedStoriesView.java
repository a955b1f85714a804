/*
 * Lays out related articles as a horizontal row of cards and lets the caller shift them for a
 * parallax effect. bind() hides the view when there is nothing to show. Otherwise it rebuilds
 * every card, sizing it from the article width and filling in the title, source, date and a
 * preview that fits in the lines the title leaves free. Taps on a card or its context menu go to
 * the Listener. Cards start with a small positive horizontal shift that applyParallaxEffect later
 * replaces, and isPointInContextMenuButton hit-tests the context-menu button inside a given
 * holder.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.reading.nativeflow.vh.ArticleViewHelper;
import com.evsanor.pressreader.android.utils.ui.No2TapOnClickListener;
import com.evsanor.pressreader.android.view.ViewUtils;

import java.util.List;

public class RelatedStoriesView extends FrameLayout {
    protected LinearLayout mRelatedStories;

    public RelatedStoriesView(Context context) {
        super(context);

        initViews();
    }

    public RelatedStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public RelatedStoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflates the row layout into this view; all cards are added to its related_stories_list
        // container.
        inflate(getContext(), R.layout.article_homefeed_related_stories_view, this);

        mRelatedStories = findViewById(R.id.related_stories_list);
    }

    public void bind(final List<Article> articles, int articleWidth, final Listener listener) {
        boolean isDataAvailable = articles != null && articles.size() > 0;

        setVisibility(isDataAvailable ? View.VISIBLE : View.GONE);

        if (isDataAvailable) {
            mRelatedStories.removeAllViews();

            LayoutInflater layoutInflater = LayoutInflater.from(mRelatedStories.getContext());

            // The view must already sit in a LinearLayout parent with layout params, since its
            // margins are read here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            int space = getResources().getDimensionPixelOffset(R.dimen.feed_related_spacing);

            int width = articleWidth - layoutParams.leftMargin - layoutParams.rightMargin;
            int relatedStoryWidth;

            // Card width depends on the count; take width 1000 and space 20. Two or fewer cards
            // give 470 (half after three gaps). Three or more give 580 on a phone (60% less one
            // gap) and 376 on a tablet (40% after three gaps).
            boolean isFewRelatedArticles = articles.size() <= 2;
            if (isFewRelatedArticles) {
                relatedStoryWidth = (int) (0.5 * (width - 3 * space));
            } else {
                if (!GlobalConfiguration.isTablet()) {
                    relatedStoryWidth = (int) (0.6 * width) - space;
                } else {
                    relatedStoryWidth = (int) (0.4 * (width - 3 * space));
                }
            }

            // Very narrow widths would go negative, so the card width is clamped at 0.
            relatedStoryWidth = Math.max(0, relatedStoryWidth);

            int counter = 0;
            for (final Article article : articles) {
                View dItem = layoutInflater.inflate(R.layout.article_homefeed_related_story, null);

                TextView title = dItem.findViewById(R.id.related_title);
                TextView description = dItem.findViewById(R.id.related_description);
                TextView source = dItem.findViewById(R.id.related_status);
                TextView date = dItem.findViewById(R.id.related_time);
                Space space1 = dItem.findViewById(R.id.space);
                View contextMenu = dItem.findViewById(R.id.related_contextMenu);

                ArticleFontSizeManager.INSTANCE.setPreviewDecreasedTitleAppearance(title);
                ArticleFontSizeManager.INSTANCE.setPreviewRelatedTextAppearance(description);
                ArticleFontSizeManager.INSTANCE.setPreviewAuthorAppearance(date);

                title.setText(article.getTitle() != null ? article.getTitle().getText() : "");

                // Source and date come from the issue when present, else from the source's creator
                // and creation time, else both are cleared.
                if (article.getIssue() != null) {
                    ArticleViewHelper.INSTANCE.bindSourceImage(article.getIssue(), source, false);

                    if (date != null) {
                        date.setText(ArticleViewHelper.INSTANCE.getIssueDate(getContext(), article.getIssue()));
                    }
                } else if (article.getSource() != null) {
                    source.setText(article.getSource().getCreatorName());

                    if (date != null) {
                        date.setText(ArticleViewHelper.INSTANCE.getPostDate(getContext(), article.getSource().getCreated()));
                    }
                } else {
                    source.setText(null);
                    date.setText(null);
                }

                // Preview text fills whatever is left of four lines after the title
                StaticLayout layout = new StaticLayout(article.getTitle() != null ? article.getTitle().getText() : "", title.getPaint(), relatedStoryWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
                // Measured with the title's paint at the card width. A one-line title leaves three
                // preview lines, while four or more lines hide the preview and show the spacer
                // instead.
                int lines = 4 - layout.getLineCount();

                description.setVisibility(lines > 0 ? View.VISIBLE : View.GONE);
                space1.setVisibility(lines > 0 ? View.GONE : View.VISIBLE);
                if (lines > 0) {
                    description.setMaxLines(lines);
                    description.setText(article.getPreviewText());
                }

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relatedStoryWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                // Every card but the last gets a gap on its right.
                if (counter < articles.size() - 1) {
                    params.rightMargin = space;
                }

                title.requestLayout();

                // Initial shifts count down from the number of cards, so three cards get 3, 2 and
                // 1 pixels. Only cards with a positive shift are moved later by
                // applyParallaxEffect.
                dItem.setTranslationX(articles.size() - counter++);

                mRelatedStories.addView(dItem, params);

                contextMenu.setOnClickListener(v -> listener.showContextMenu(article, v));

                setupClickListener(listener, article, dItem);
            }
        }
    }

    /**
     * Overridable; by default a single click on the card shows its article.
     */
    protected void setupClickListener(final Listener listener, final Article article, View dItem) {
        dItem.setOnClickListener(new No2TapOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.showArticle(article);
            }
        });
    }

    /**
     * Offsets of zero or less reset every card to no shift. Otherwise P is width / 2.5 plus offset
     * / 4 for exactly two cards, or offset / 3 for any other count; width 1000, offset 120 and
     * three cards give P = 440. With D = getDimensionSize(30), the first card moves by P - nD,
     * where n is the card count capped at 3, and each later card by one D less. A card whose
     * result is not positive, or whose shift is already 0, is set to 0 and stays there until the
     * next bind.
     */
    public void applyParallaxEffect(final int offset) {
        int parallaxOffset = 0;
        if (offset > 0) {
            parallaxOffset = (int) (mRelatedStories.getWidth() / 2.5) + offset / (mRelatedStories.getChildCount() == 2 ? 4 : 3);
        }

        int relatedStoriesCount = Math.min(mRelatedStories.getChildCount(), 3);
        for (int counter = 0; counter < mRelatedStories.getChildCount(); counter++) {
            int paddingTranslation = parallaxOffset - GlobalConfiguration.getDimensionSize(30) * relatedStoriesCount;
            if (paddingTranslation <= 0 || !(mRelatedStories.getChildAt(counter).getTranslationX() > 0)) {
                paddingTranslation = 0;
            }

            mRelatedStories.getChildAt(counter).setTranslationX(paddingTranslation);
            relatedStoriesCount--;
        }
    }

    /**
     * findViewById returns the first context-menu button under the holder. The point is taken in
     * the holder's coordinates and tested against that button's frame in the same coordinates.
     */
    public boolean isPointInContextMenuButton(int x, int y, ViewGroup relatedStoriesHolder) {
        View contextMenu = relatedStoriesHolder.findViewById(R.id.related_contextMenu);
        Rect frame = ViewUtils.childFrameInParent(contextMenu, relatedStoriesHolder);
        return frame.contains(x, y);
    }

    public interface Listener {
        void showArticle(Article article);

        void showContextMenu(Article article, View sourceView);
    }
}
