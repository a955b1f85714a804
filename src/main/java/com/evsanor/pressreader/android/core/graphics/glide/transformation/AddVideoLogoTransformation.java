/*
 * Glide bitmap transformation that takes the top region of the source with the output's aspect
 * ratio, stretches it to fill a pooled bitmap of the output size, and then passes the result to
 * ArticleImageUtils.applyVideoPlayButton before returning it. All instances are interchangeable,
 * because equality, hash and disk cache key all come only from the constant ID.
 */
package com.evsanor.pressreader.android.core.graphics.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evsanor.pressreader.android.core.utils.ArticleImageUtils;

import java.security.MessageDigest;

public class AddVideoLogoTransformation extends BitmapTransformation {

    private static final String ID = "PR_AddVideoLogoTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Generate transformed image
        final int inWidth = toTransform.getWidth();
        final Bitmap.Config bitmapConfig = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        final Bitmap bitmap = pool.get(outWidth, outHeight, bitmapConfig);
        // Height-to-width ratio of the output. For example, a 200x100 output gives 0.5, so a 400
        // px wide source contributes its top 400x200 region.
        final float outRatio = (outHeight * 1.0f) / outWidth;

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform,
                new Rect(0, 0, inWidth, (int) (inWidth * outRatio)),
                new Rect(0, 0, outWidth, outHeight), null);
        // Detaches the canvas from the output bitmap before the bitmap is handed on.
        canvas.setBitmap(null);

        ArticleImageUtils.applyVideoPlayButton(bitmap);

        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AddVideoLogoTransformation;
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
