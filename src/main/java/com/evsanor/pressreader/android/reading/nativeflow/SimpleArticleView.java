/*
 * Shows one article in a simplified layout on top of ArticleDetailsView, reusing its fields and
 * refresh methods. showArticle fills the article state, picks and loads a top image, fills an
 * author row when the article has a source, styles the toolbar, then refreshes title, headers and
 * text. Translation hooks toggle a disclaimer and the scroll view's bottom padding, and detaching
 * from the window destroys the view.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.search.SearchParams;

@Deprecated
public class SimpleArticleView extends ArticleDetailsView {

    /**
     * Passes null for the two middle superclass arguments; only context, attributes and lifecycle
     * owner are supplied.
     */
    public SimpleArticleView(Context context, AttributeSet attrs, LifecycleOwner owner) {
        super(context, attrs, null, null, owner);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_flow_layout_simple;
    }

    public void showArticle(final Article article, Service service) {
        int maxImageSize = getImageMaxWidth();

        mArticle = article;
        mOriginalArticle = mArticle;
        mService = service;

        mArticleImageList = mArticle.getImages();
        Image topImage = mArticle.getTopImage();

        // With no top image named, the best-quality image found in the article is used; whichever
        // is chosen is removed from mArticleImageList.
        if (topImage == null) {
            topImage = mArticle.searchBestQualityImage();
        }
        if (topImage != null) {
            mTopImage = topImage;
            mArticleImageList.remove(topImage);
        }
        mTopImage = topImage;
        loadTopImage(maxImageSize);

        // With a source, the plain source label is hidden and the author row shows creator name,
        // creation date and avatar; tapping it asks mListener for the profile of the source's
        // channel.
        if (article.getSource() != null) {
            mSource.setVisibility(GONE);

            mPostAuthor.setVisibility(VISIBLE);
            mPostAuthor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.showUserProfile(SearchParams.createForUserProfile(article.getSource().getChannelId()));
                }
            });

            mPostAuthorTitle.setText(article.getSource().getCreatorName());
            mPostAuthorDate.setText(article.getSource().getCreatedString());
            mPostAuthorAvatar.load(article.getSource().getCreatorName(), article.getSource().getIconUrl());
        }

        mToolbar.setTitleTextColor(Color.BLACK);
        mToolbar.setSubtitleTextColor(Color.BLACK);
        mToolbar.setBackgroundResource(R.color.white);

        // Title, headers and text are refreshed last, after all article state above is set.
        updateTitle(true);
        refreshArticleHeaders();
        refreshArticleText();
    }

    @Override
    protected void updateTitlesVisibility() {}

    /**
     * Raises the scroll view's bottom padding while the disclaimer shows; onShowOriginal resets it
     * to zero.
     */
    @Override
    protected void onTranslated() {
        mTranslationDisclaimer.setVisibility(VISIBLE);
        mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop(),
                mScrollView.getPaddingRight(), GlobalConfiguration.getDimensionSize(40));
        mScrollView.requestLayout();
    }

    @Override
    protected void onShowOriginal() {
        mTranslationDisclaimer.setVisibility(GONE);
        mScrollView.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop(),
                mScrollView.getPaddingRight(), 0);
        mScrollView.requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }
}
