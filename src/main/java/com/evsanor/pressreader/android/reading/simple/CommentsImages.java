/*
 * Comment attachment thumbnails built on ArticleImages. Before handing images to the parent
 * loader, it checks whether the first image is a comment with a video attachment; while that flag
 * is set, each thumbnail it adds is wrapped in the comment_video_attachment layout. Bitmaps are
 * not applied to views that have no size yet, exceptions from applying them are printed and
 * swallowed, and the clear-on-detach hook answers false.
 */
package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.layout.Image;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentImage;
import com.evsanor.pressreader.android.reading.nativeflow.model.CommentVideoAttachment;

import ep.odyssey.PdfDocumentController;

import java.util.List;

public class CommentsImages extends ArticleImages {
    private boolean mDrawPlayIcon;

    public CommentsImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        // A view with zero width or height has not been laid out yet, so the bitmap is not
        // applied; a null view is skipped the same way.
        if (imageView == null || imageView.getWidth() == 0 || imageView.getHeight() == 0){
            return;
        }
        try {
            super.setImageBitmap(imageView, bitmap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadImages(List<Image> images, Image topImage, PdfDocumentController pdfController, int articlePageNo) {
        // Only the first image decides: a list that starts with a video comment attachment turns
        // on the wrapping, and an empty list leaves the flag as it is.
        if (images.size() > 0 && images.get(0) instanceof CommentImage) {
            CommentImage image = ((CommentImage) images.get(0));
            if (image.getCommentAttachment() instanceof CommentVideoAttachment) {
                mDrawPlayIcon = true;
            }
        }

        super.loadImages(images, topImage, pdfController, articlePageNo);
    }

    @Override
    protected boolean clearOnDetached() {
        return false;
    }

    @Override
    protected void addThumbnailView(ViewGroup container, View thumbnailImageView, LinearLayout.LayoutParams thumbnailParams) {
        if (mDrawPlayIcon) {
            // The wrapper is inflated without a parent and the thumbnail is inserted at index 0,
            // so it is drawn beneath the layout's own children; the wrapper is then added with the
            // thumbnail's layout params.
            ViewGroup wrapper = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.comment_video_attachment, null);
            wrapper.addView(thumbnailImageView, 0);
            container.addView(wrapper, thumbnailParams);
        } else {
            container.addView(thumbnailImageView, thumbnailParams);
        }
    }
}
