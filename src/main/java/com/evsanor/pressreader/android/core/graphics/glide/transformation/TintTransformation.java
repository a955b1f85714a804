/*
 * Glide bitmap transformation that scales the source to the output width from the top-left corner,
 * then lays a translucent colour wash over the whole output. The wash colour is the Palette
 * library's dark vibrant swatch of the source, or black when there is none. As in the sibling
 * transformations, all instances compare equal and share one ID-based cache key.
 */
package com.evsanor.pressreader.android.core.graphics.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TintTransformation extends BitmapTransformation {

    private static final String ID = "PR_TintTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    private static final Paint DEFAULT_PAINT = new Paint(PAINT_FLAGS);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // get primary color
        int tintColor = Color.BLACK;
        // Alpha out of 255, about 50% coverage. It rises to 164 (about 64%) when the swatch's HSL
        // lightness is above 0.3, so a lighter swatch is drawn more opaque.
        int opacity = 128;

        Palette.Swatch swatch = Palette.from(toTransform).generate().getDarkVibrantSwatch();
        if (swatch != null) {
            tintColor = swatch.getRgb();
            if (swatch.getHsl()[2] > 0.3) {
                opacity = 164;
            }
        }

        // generate transformed image
        final Bitmap.Config bitmapConfig = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        final Bitmap bitmap = pool.get(outWidth, outHeight, bitmapConfig);
        // The scale comes from width alone: an 800 px source into a 400 px output gives 0.5.
        // Height is not fitted, so a tall image is cut at the bottom and a short one stops above
        // the bottom edge.
        final float scale = outWidth / (float) toTransform.getWidth();
        final Matrix translateMatrix = new Matrix();
        translateMatrix.setScale(scale, scale);
        final Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(toTransform, translateMatrix, DEFAULT_PAINT);

        // create tint effect
        Paint tintPaint = new Paint(PAINT_FLAGS);
        tintPaint.setColor(tintColor);
        tintPaint.setAlpha(opacity);
        tintPaint.setStyle(Paint.Style.FILL);
        // drawPaint fills the whole clip, so the tint covers the output even where no source
        // pixels were drawn.
        canvas.drawPaint(tintPaint);
        canvas.setBitmap(null);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TintTransformation;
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
