/*
 * Glide bitmap transformation that fills the output size while keeping the source's aspect ratio
 * and cropping what overflows. Relatively wider sources lose equal amounts on both sides; the
 * others keep their top and lose their bottom. Scale and offset are combined in one Matrix that
 * draws into a pooled bitmap, and the source is returned untouched when the sizes already match.
 * All instances compare equal and share one ID-based cache key.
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

public class TopCropInsideTransformation extends BitmapTransformation {

    private static final String ID = "PR_TopCropInsideTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final int PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;
    private static final Paint DEFAULT_PAINT = new Paint(PAINT_FLAGS);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // check if no need to perform resize/crop
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight)
            return toTransform;

        float translateX;
        float translateY;
        float scale;

        // Wider images are scaled to the view's height and centered horizontally, others are scaled to its width
        if (toTransform.getWidth() * outHeight > toTransform.getHeight() * outWidth) {
            scale = (float) outHeight / (float) toTransform.getHeight();
            translateX = (outWidth - (toTransform.getWidth() * scale)) * 0.5f;
            translateY = 0;
        } else {
            scale = (float) outWidth / (float) toTransform.getWidth();
            translateX = 0;
            translateY = 0;
        }
        final Matrix translateMatrix = new Matrix();
        translateMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels by adding 0.5 and truncating. Truncation goes toward
        // zero, so -200 becomes -199.
        translateMatrix.postTranslate((int) (translateX + 0.5f), (int) (translateY + 0.5f));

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
        return o instanceof TopCropInsideTransformation;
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
