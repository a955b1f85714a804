/*
 * Draws two bitmaps next to each other as one drawable, scaling each to the taller one's height.
 * The constructor fixes the common height and both scaled widths. draw then splits the bounds
 * between the two pictures in that width ratio and stretches each bitmap into its part, so
 * proportions hold only when the bounds have the intrinsic ratio.
 */
package com.evdarix.lib.pdfreader.util.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Two page pictures side by side, the lower one scaled so both have the same height, as one
 * drawable whose intrinsic size is the whole spread.
 */
public class DualBitmapDrawable extends Drawable {

    private final Bitmap first;
    private final Bitmap second;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int height;
    private final float firstWidth;
    private final float secondWidth;
    private final RectF dest = new RectF();

    public DualBitmapDrawable(Bitmap first, Bitmap second) {
        this.first = first;
        this.second = second;
        // Example: bitmaps of 100x200 and 150x100 give a height of 200 and widths of 100 and 300,
        // so the spread is 400x200.
        this.height = Math.max(first.getHeight(), second.getHeight());
        this.firstWidth = first.getWidth() * (height / (float) first.getHeight());
        this.secondWidth = second.getWidth() * (height / (float) second.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With bounds 800 wide, the example scales by 2 and puts the split 200 px right of the
        // left edge.
        float scaleX = bounds.width() / (firstWidth + secondWidth);
        float split = bounds.left + firstWidth * scaleX;
        dest.set(bounds.left, bounds.top, split, bounds.bottom);
        // A null source rect takes the whole bitmap and stretches it into dest.
        canvas.drawBitmap(first, null, dest, paint);
        dest.set(split, bounds.top, bounds.right, bounds.bottom);
        canvas.drawBitmap(second, null, dest, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(firstWidth + secondWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
