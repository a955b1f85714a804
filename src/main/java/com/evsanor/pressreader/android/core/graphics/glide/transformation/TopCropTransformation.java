/*
 * Glide bitmap transformation that scales the source uniformly to the output width and draws it
 * from the top-left into a pooled bitmap, so the output height is not fitted. The source is
 * returned unchanged when its size already matches. All instances compare equal and share one
 * ID-based cache key.
 */
package com.evsanor.pressreader.android.core.graphics.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TopCropTransformation extends BitmapTransformation {

    private static final String ID = "PR_TopCropTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final int PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;
    private static final Paint DEFAULT_PAINT = new Paint(PAINT_FLAGS);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // check if no need to perform resize/crop
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight)
            return toTransform;

        // For example, an 800x1200 source into a 400x300 output scales by 0.5 to 400x600, and only
        // its top 300 rows land in the output. A source that scales shorter than the output does
        // not reach the bottom edge.
        float scale = (float) outWidth / (float) toTransform.getWidth();
        final Matrix translateMatrix = new Matrix();
        translateMatrix.setScale(scale, scale);

        // generate transformed image
        final Bitmap.Config bitmapConfig = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.RGB_565;
        final Bitmap bitmap = pool.get(outWidth, outHeight, bitmapConfig);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, translateMatrix, DEFAULT_PAINT);
        canvas.setBitmap(null);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopCropTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

}
