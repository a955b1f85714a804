/*
 * Loads a gallery image by resource id on an ImageLoaderTask and, when a positive page width is
 * given, scales it to that width, keeping the aspect ratio, before handing it to the view holder.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.layout.MediaContent;

public class LoadGalleryItemTask extends ImageLoaderTask {
    private String mResourceId;
    private int mPageWidth;

    public LoadGalleryItemTask(ImageView view, String resourceId, int pageWidth) {
        super("LoadGalleryItemTask");
        mViewHolder.set(view, resourceId, false);
        mResourceId = resourceId;
        mPageWidth = pageWidth;
    }

    @Override
    public void run() {
        Bitmap image = MediaContent.getImage(mResourceId);
        if (image == null) {
            return;
        }

        // Example: a 2000x1000 image with page width 1000 gives scale 0.5 and a 1000x500 bitmap.
        // With a width of 0 or less, no bitmap is set.
        if (mPageWidth > 0) {
            float scale = (float) mPageWidth * 1.0F / (float) image.getWidth();
            image = Bitmap.createScaledBitmap(image, mPageWidth, (int) ((float) image.getHeight() * scale), true);
            mViewHolder.setBitmap(image);
        }
    }
}
