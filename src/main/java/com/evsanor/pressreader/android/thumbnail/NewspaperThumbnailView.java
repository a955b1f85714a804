/*
 * Image view that shows a newspaper thumbnail loaded through Glide and cropped from the top.
 * buildItem takes the issue parameters and updates the optional title label. It then calls
 * buildItemInternal, which sizes the view, stores the parameters and starts the load. cleanup
 * cancels the Glide request, clears the loader tag and drops the bitmap so the view can be reused.
 */
package com.evsanor.pressreader.android.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.graphics.LoadIssueThumbnailParams;
import com.evsanor.pressreader.android.core.graphics.NewspapersThumbnailParams;
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropTransformation;
import com.evsanor.pressreader.android.view.ViewBitmapInterface;

public class NewspaperThumbnailView extends AppCompatImageView implements ViewBitmapInterface {

    protected String mCid;
    protected int mImageWidth;
    protected int mImageHeight;
    protected NewspapersThumbnailParams mParams;
    /**
     * Defaults to true, which keeps mTitleNoImage hidden; the label shows only when this is false
     * and the title is non-empty.
     */
    protected boolean mDrawTitle = true;

    protected TextView mTitleNoImage;
    protected String mTitle;

    public NewspaperThumbnailView(Context context) {
        super(context);
    }

    public NewspaperThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewspaperThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setImageBitmapInternal(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Fulfils ViewBitmapInterface by setting the bitmap directly; the animate flag and the extra
     * object are ignored.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap, boolean animate, Object extra) {
        setImageBitmapInternal(bitmap);
    }

    public void cleanup() {
        // An IllegalArgumentException from Glide is swallowed so that the tag and the bitmap below
        // are still reset.
        try {
            Glide.with(this).clear(this);
        } catch (IllegalArgumentException ignore) {
        }
        ImageLoaderManager.setViewTag(NewspaperThumbnailView.this, null);

        setImageBitmap(null);
    }

    private void loadImage() {
        // The old bitmap is dropped first, so a reused view shows nothing rather than the previous
        // newspaper while the new image loads.
        setImageBitmapInternal(null);
        loadImage(mParams);
    }

    private void loadImage(NewspapersThumbnailParams params) {

        // Cancels any earlier request aimed at this view, so a late result cannot overwrite the
        // new one.
        Glide.with(this).clear(this);

        RequestBuilder<Bitmap> requestBuilder = params.createRequest(this);

        // createRequest may return null; in that case no load starts and the view stays empty.
        if (requestBuilder != null) {
            requestBuilder.apply(RequestOptions.bitmapTransform(new TopCropTransformation()))
                    .into(this);
        }
    }

    private void buildItemInternal(int imageWidth, int imageHeight, NewspapersThumbnailParams params) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;

        ViewGroup.LayoutParams layout = getLayoutParams();
        // Without layout params, new ones are created at the requested size; otherwise the
        // existing ones are resized in place.
        if (layout == null) {
            setLayoutParams(new ViewGroup.LayoutParams(mImageWidth, mImageHeight));
        } else {
            layout.width = mImageWidth;
            layout.height = mImageHeight;
        }

        mParams = params;
        loadImage();
        invalidate();
    }

    public void buildItem(int imageWidth, int imageHeight, LoadIssueThumbnailParams params) {
        Newspaper newspaperItem = params.newspaper;
        mCid = newspaperItem.getCid();
        String label = newspaperItem.getTitle();
        if (mTitleNoImage != null) {
            // The width is imageWidth minus GlobalConfiguration.getDimensionSize(4), never below
            // 1. If that size were 10 and imageWidth were 6, the result would be 1 rather than -4.
            mTitleNoImage.setMaxWidth(Math.max(1, imageWidth - GlobalConfiguration.getDimensionSize(4)));
            mTitleNoImage.setText(label);
            final boolean isShowTitle = !TextUtils.isEmpty(label) && !mDrawTitle;
            mTitleNoImage.setVisibility(isShowTitle ? VISIBLE : GONE);
        }
        // params is passed on as the NewspapersThumbnailParams that build the Glide request.
        buildItemInternal(imageWidth, imageHeight, params);
    }
}
