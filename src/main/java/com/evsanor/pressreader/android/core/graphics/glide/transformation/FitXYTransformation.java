package com.evsanor.pressreader.android.core.graphics.glide.transformation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Stretches the image to exactly width x height, like ImageView's FIT_XY, ignoring its aspect
 * ratio. A size of 0 or less falls back to the target's size; an unknown target size leaves the
 * image as it is.
 */
public class FitXYTransformation extends BitmapTransformation {

    private static final String ID = "com.evsanor.pressreader.android.core.graphics.glide.transformation.FitXYTransformation";

    private final int width;
    private final int height;

    public FitXYTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int targetWidth = width > 0 ? width : outWidth;
        int targetHeight = height > 0 ? height : outHeight;
        if (targetWidth <= 0 || targetHeight <= 0
                || (toTransform.getWidth() == targetWidth && toTransform.getHeight() == targetHeight)) {
            return toTransform;
        }
        return Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + width + "," + height).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitXYTransformation && ((FitXYTransformation) o).width == width
                && ((FitXYTransformation) o).height == height;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + width) * 31 + height;
    }
}
