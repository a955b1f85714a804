/*
 * Phone layout of the order view. It reuses the tablet view and changes how the header, masthead
 * and thumbnail are laid out. On binding it adds a country and language header and slides the
 * masthead with the collapsing app bar. Thumbnails are sized from the newspaper's preview
 * dimensions: loadThumbnail fixes the wrapper width once, and each loaded bitmap then triggers a
 * height update. When a preview size is unknown, it is learned from the first bitmap and saved
 * through the newspaper provider.
 */
package com.evsanor.pressreader.android.order;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.ImageSizeResolver;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.publications.R;

public class PhoneOrderView extends TabletOrderView {

    /**
     * Used only to save preview dimensions that were learned from a downloaded bitmap.
     */
    private final NewspaperDbAdapter mNewspaperProvider;
    private TextView mHeaderCountryLanguage;
    private View mControlWrapper;
    private View mThumbnailWrapper;
    /**
     * Zero means the wrapper width has not been fixed yet. Once it is set, this class never resets
     * it, so the width is computed at most once per view.
     */
    private int fixedThumbnailWidth;

    public PhoneOrderView(View view) {
        super(view);
        mNewspaperProvider = ServiceLocator.getInstance().getNewspaperProvider();
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);

        mHeaderCountryLanguage = root.findViewById(R.id.header_country_language);
        mControlWrapper = root.findViewById(R.id.order_control_wrapper);
        mThumbnailWrapper = root.findViewById(R.id.order_thumbnail_wrapper);
        mThumbnailView.setListener(thumbnail -> {

        });

        Resources res = mContext.getResources();
        float followOffset = res.getDimension(R.dimen.publication_details_masthead_toolbar_offset);

        AppBarLayout appbar = root.findViewById(R.id.order_appbar);
        // verticalOffset runs from 0 when expanded to minus the total range when collapsed, so
        // progress runs from 0 to 1. For example, a range of 200 and an offset of -100 move the
        // masthead half of followOffset. A zero range is skipped to avoid dividing by zero, and
        // the masthead only moves while the follow button is visible.
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            float scrollRange = appBarLayout.getTotalScrollRange();
            if (scrollRange != 0
                    && mFollowButton.getVisibility() == View.VISIBLE) {
                float progress = Math.abs((float) verticalOffset / scrollRange);
                masthead.setTranslationX(followOffset * progress);
            }
        });
    }

    @Override
    public void setMenuFavoriteVisible(boolean visible) {
        super.setMenuFavoriteVisible(visible);
        // When hidden, the masthead is pinned at the full toolbar offset whatever the scroll
        // position. Showing the menu again does not undo this here.
        if (!visible) {
            Resources res = mContext.getResources();
            masthead.setTranslationX(res.getDimension(R.dimen.publication_details_masthead_toolbar_offset));
        }
    }

    protected void updateMainThumbnailSize(Newspaper newspaper) {
        mControlWrapper.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int controlHeight = mControlWrapper.getMeasuredHeight();

        int paymentsBtnHeight = 0;
        int paymentsBtnTop = 0;
        if (mSeeAllPaymentsBtn.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams btnLayoutParams = (ViewGroup.MarginLayoutParams) mSeeAllPaymentsBtn.getLayoutParams();
            paymentsBtnHeight = mSeeAllPaymentsBtn.getMeasuredHeight();
            paymentsBtnTop = btnLayoutParams.topMargin;
        }

        // The wrapper height is capped at a third of the real screen height.
        int screenHeight = GlobalConfiguration.getRealScreenHeight(mContext);
        int wrapperMaxHeight = (int) (screenHeight * 0.33);
        int thumbnailHeight = wrapperMaxHeight;
        // Until the wrapper has a width and the preview width is known, the cap itself is used as
        // the height.
        if (mThumbnailWrapper.getWidth() > 0 && newspaper.getPreviewWidth() > 0) {
            // Despite its name, this value is the height that keeps the preview's aspect ratio at
            // the wrapper's width. For example, a 600x900 preview in a 400 px wrapper gives
            // 900*400/600 = 600, which a 1800 px screen caps to 594.
            int thumbnailWidth = newspaper.getPreviewHeight() * mThumbnailWrapper.getWidth() / newspaper.getPreviewWidth();
            thumbnailHeight = Math.min(wrapperMaxHeight, thumbnailWidth);
        }
        mThumbnailWrapper.getLayoutParams().height = thumbnailHeight;
        mThumbnailWrapper.requestLayout();
    }

    @Override
    public void loadThumbnail(Newspaper selectedNewspaper, IssueDateInfo dateInfo) {
        if (selectedNewspaper != null && dateInfo != null) {
            //Thumbnail width: the image aspect ratio is clamped between a 200dp minimum
            //and 80% of the thumbnail size width, relative to the wrapper height.
            int thumbnSize = 200; //dp
            // Runs only once, and only after layout gives the wrapper a height and the preview
            // width is known. If the preview height is zero, the ratio becomes infinite and clamps
            // to the maximum.
            if (fixedThumbnailWidth == 0 && selectedNewspaper.getPreviewWidth() > 0 && mThumbnailWrapper.getHeight() > 0) {
                int limitHeight = mThumbnailWrapper.getHeight();
                float maxWidthRatio = mThumbnailSize.getWidth() * 0.8f / limitHeight;
                float minWidthRatio = GlobalConfiguration.getDimensionSize(thumbnSize) / (float) limitHeight;
                float imgRatio = (float) selectedNewspaper.getPreviewWidth() / selectedNewspaper.getPreviewHeight();
                // The clamp keeps the ratio between the minimum and maximum, and the maximum wins
                // if the two cross. For example, with a 500 px limit, a 1000 px thumbnail size and
                // a minimum of 400 px, the range is 0.8 to 1.6. A 600x900 preview, with ratio
                // 0.667, then becomes 0.8, which gives a 400 px width.
                float suitableRatio = Math.min(Math.max(imgRatio, minWidthRatio), maxWidthRatio);

                fixedThumbnailWidth = (int) (suitableRatio * mThumbnailWrapper.getHeight());
                mThumbnailWrapper.getLayoutParams().width = fixedThumbnailWidth;
                mThumbnailWrapper.requestLayout();
            }

            // Applies the chosen issue's expunge version, issue version and date to a clone, and
            // the image request is built from that clone.
            Newspaper newspaper = selectedNewspaper.clone();
            newspaper.mExpungeVersion = dateInfo.expungeVersion;
            newspaper.mIssueVersion = dateInfo.issueVersion;
            newspaper.latestIssueDate = dateInfo.date;

            LoadIssueThumbnailParams params = new LoadIssueThumbnailParams(newspaper);
            // Asks for the supported image width nearest to the wrapper's actual width. Before
            // layout it falls back to the thumbnail size.
            if (mThumbnailWrapper.getWidth() > 0) {
                params.width = ImageSizeResolver.findNearestByWidth(mThumbnailWrapper.getWidth());
            } else {
                params.width = ImageSizeResolver.findNearestByWidth(mThumbnailSize.getWidth());
            }

            params.scale = ImageLoaderManager.Scale.None;
            params.nullImage = false;
            params.createRequest(mThumbnailView).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A zero preview width means the size is unknown. The bitmap's size fills it
                    // in and is saved, so later loads can size the wrapper up front. This has to
                    // happen before updateMainThumbnailSize, which reads these values.
                    if (selectedNewspaper.getPreviewWidth() == 0) {
                        selectedNewspaper.setPreviewWidth(resource.getWidth());
                        selectedNewspaper.setPreviewHeight(resource.getHeight());
                        mNewspaperProvider.updatePreviewSizeAsync(selectedNewspaper);
                    }
                    updateMainThumbnailSize(selectedNewspaper);

                    mThumbnailView.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public void setSelectedInfo(Newspaper newspaper, boolean includeMastheadCaching) {
        loadMasthead(newspaper, includeMastheadCaching);
        // Gives "Country | Language" when both are present, one name without a separator when only
        // one is, and empty text when neither is.
        StringBuilder text = new StringBuilder();
        if (newspaper.getCountry() != null) {
            text.append(newspaper.getCountry().getName());
        }
        if (newspaper.getLanguage() != null) {
            if (text.length() > 0) {
                text.append(" | ");
            }
            text.append(newspaper.getLanguage().getName());
        }

        mHeaderCountryLanguage.setText(text.toString());
    }

    /**
     * This layout always reports itself as a phone, even though it extends the tablet view.
     */
    @Override
    public boolean isTablet() {
        return false;
    }
}
