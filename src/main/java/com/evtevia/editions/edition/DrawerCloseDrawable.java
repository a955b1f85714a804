/*
 * Draws a three-bar icon that morphs into an X while the canvas turns half a circle, as progress
 * goes from 0 to 1. Color, intrinsic size, stroke thickness and spin come from the theme's
 * DrawerArrowToggle style, and bar gap and bar length come from app dimensions. setProgress stores
 * the fraction, flips a mirror flag at exactly 0 and 1, and invalidates. draw rebuilds one path
 * around the origin with lerp for every coordinate, then rotates and translates it to the center
 * of the bounds.
 */
package com.evtevia.editions.edition;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.R;

public class DrawerCloseDrawable extends Drawable {

    private final Paint mPaint = new Paint();
    private final float mBarThickness;
    private final float mBarSize;
    private final float mBarGap;
    private final Path mPath = new Path();
    private final int mSize;
    /**
     * Fixed at true, so the rotation always runs from 0 to 180 degrees and, without spin, the
     * shape is always turned half a circle.
     */
    private final boolean isRtl = true;
    private final boolean mSpin;
    private float mProgress;

    private boolean mVerticalMirror = false;

    public DrawerCloseDrawable(@NonNull Context context) {
        // Missing attributes fall back to 0, giving a transparent color, a zero intrinsic size or
        // a zero stroke width.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, com.evtevia.editions.R.attr.drawerArrowStyle, com.evtevia.editions.R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        mPaint.setAntiAlias(true);
        mPaint.setColor(ta.getColor(R.styleable.DrawerArrowToggle_color, 0));
        mSize = ta.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        mBarThickness = ta.getDimension(R.styleable.DrawerArrowToggle_thickness, 0);
        mBarGap = context.getResources().getDimension(com.evtevia.editions.R.dimen.drawer_bar_gap);
        mBarSize = context.getResources().getDimension(com.evtevia.editions.R.dimen.drawer_bar_length);
        mSpin = ta.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true);
        // Every attribute is read before recycling, because the TypedArray must not be used
        // afterward.
        ta.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // A square cap extends each bar by half the stroke thickness past its end points.
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(mBarThickness);
    }

    protected void setVerticalMirror(boolean verticalMirror) {
        mVerticalMirror = verticalMirror;
    }

    /**
     * t = 0 gives a and t = 1 gives b; for example, lerp(18, 12, 0.5) = 18 + 0.5 * (12 - 18) = 15.
     */
    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = this.getBounds();
        // With a bar length of 18, thickness 2 and gap 3, progress 0 gives three horizontal bars
        // of half-width 18 at y = -5, 0 and 5. Progress 1 gives a = 12, a zero middle bar, and
        // diagonals from (-12, 12) to (12, -12) and from (-12, -12) to (12, 12).
        final float arrowSize = lerp(mBarSize, mBarSize / 1.5f, mProgress);
        final float middleBarSize = lerp(arrowSize, 0f, mProgress);
        final float canvasRotate = lerp(isRtl ? 0 : -180, isRtl ? 180 : 0, mProgress);
        final float bottomArrowEndY = lerp(mBarThickness + mBarGap, -arrowSize, mProgress);
        final float topArrowEndY = lerp(-(mBarThickness + mBarGap), arrowSize, mProgress);
        final float bottomArrowStartY = lerp(mBarThickness + mBarGap, arrowSize, mProgress);
        final float topArrowStartY = lerp(-mBarThickness - mBarGap, -arrowSize, mProgress);
        mPath.rewind();
        mPath.moveTo(-middleBarSize, 0f);
        mPath.rLineTo(middleBarSize * 2, 0f);

        // bottom arrow
        mPath.moveTo(-arrowSize, bottomArrowStartY);
        mPath.lineTo(arrowSize, bottomArrowEndY);

        // top arrow
        mPath.moveTo(-arrowSize, topArrowStartY);
        mPath.lineTo(arrowSize, topArrowEndY);

        mPath.moveTo(0f, 0f);
        mPath.close();
        canvas.save();

        // Rotate the entire canvas for the spinning arrow.
        if (mSpin) {
            // Because isRtl is true, the sign is negative while mVerticalMirror is false and
            // positive once it is true. Leaving 0 at progress 0.5 rotates by -90 degrees, and
            // returning from 1 at 0.5 rotates by +90, so opening and closing spin in opposite
            // directions.
            canvas.rotate((((mVerticalMirror ^ isRtl)) ? -1 : 1) * canvasRotate, bounds.centerX(), bounds.centerY());
        } else {
            if (isRtl) {
                // Only draw the arrow facing the other direction.
                canvas.rotate(180, bounds.centerX(), bounds.centerY());
            }
        }

        // Translate the arrow to the center
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only thin strokes are painted, so most of the bounds stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public boolean isAutoMirrored() {
        return true;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // The comparisons are exact: a value such as 0.999 leaves the mirror flag as it was, so
        // the spin direction changes only when an end is reached exactly.
        if (progress == 1.0f) {
            setVerticalMirror(true);
        } else if (progress == 0f) {
            setVerticalMirror(false);
        }
        this.mProgress = progress;
        invalidateSelf();
    }
}
