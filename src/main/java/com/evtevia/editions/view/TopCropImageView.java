/*
 * Keeps an image filling the view while pinned to its top. With the MATRIX scale type the view
 * draws through the matrix that updateMatrix builds. That matrix is rebuilt when the frame is set
 * and when a drawable is set, and it is skipped until both the padded area and the drawable's
 * intrinsic size are positive.
 */
package com.evtevia.editions.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that scales its image to fill the view's width and height (like centerCrop) but keeps
 * the image's top edge at the top, cropping only the bottom and the sides.
 */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }

        // The larger ratio makes the image cover both sides: 400x300 in a 200x200 area gives
        // max(0.5, 0.667), about 267x200.
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centred horizontally, anchored at the top.
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, 0f);
        // In that example the shift is (200 - 267) / 2, about -33 px, cropping that much from each
        // side and nothing from the top.
        setImageMatrix(matrix);
    }
}
