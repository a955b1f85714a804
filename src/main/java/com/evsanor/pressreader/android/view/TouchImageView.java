/*
 * Shows a drawable fitted inside the view and lets the user zoom and pan it, keeping one Matrix in
 * step with three state fields: the zoom factor and the two pan offsets. Every touch event goes to
 * a ScaleGestureDetector for pinches and a GestureDetector for drags and taps. Their callbacks
 * change the zoom or the pan and then call updateMatrix, which rebuilds the matrix from scratch.
 * updateMatrix also runs when the drawable or the view size changes. It does nothing until both
 * have a positive size, so zoom set earlier is applied once layout happens.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that fits the view and can be zoomed with two fingers (1x to 4x), panned while zoomed,
 * and zoomed in or back out by a double tap. Taps are also reported to the listener set with
 * setOnDoubleTapListener.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Reused for every update and reset first, so no earlier transform carries over.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Multiplies the fit-to-view scale, so 1 means the whole image fits the view.
     */
    private float mZoom = MIN_ZOOM;
    /**
     * Pan offsets are in view pixels from the centred position; updateMatrix clamps them after
     * every change.
     */
    private float mPanX;
    private float mPanY;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous pinch event, so multiplying gives
                // the running zoom: 2.0 times 1.1 gives 2.2, and setZoom caps the result at 4.
                setZoom(mZoom * detector.getScaleFactor());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the current one, so subtracting moves
                // the image with the finger: a 10 px drag right gives distanceX -10 and mPanX +10.
                mPanX -= distanceX;
                mPanY -= distanceY;
                updateMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The listener gets the double tap first; if it consumes it, the zoom toggle is
                // skipped.
                if (mDoubleTapListener != null && mDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                // Above 1x it goes back to 1x, otherwise to 2x: after a pinch to 3x, a double tap
                // returns to 1x.
                setZoom(mZoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    /**
     * Zooms around the centre; the value is kept within 1x and 4x, and 1x also drops any panning.
     */
    public void setZoom(float zoom) {
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // Exact comparison works because the clamp returns the MIN_ZOOM constant itself for any
        // input of 1 or less.
        if (mZoom == MIN_ZOOM) {
            mPanX = 0;
            mPanY = 0;
        }
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the image keeps the gesture, so a pager around it does not take the pan.
        getParent().requestDisallowInterceptTouchEvent(mZoom > MIN_ZOOM);
        return true;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Drawables such as plain colours report an intrinsic size of -1; with no usable size the
        // pan and zoom are kept for the next call.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // Example: a 1000x500 image in a 500x500 view fits at min(0.5, 1) = 0.5, so at zoom 2 the
        // scale is 1 and the scaled image is 1000x500.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight) * mZoom;
        float scaledWidth = imageWidth * scale;
        float scaledHeight = imageHeight * scale;
        // Panning stops at the image edges; a side smaller than the view stays centred.
        float maxPanX = Math.max(0, (scaledWidth - viewWidth) / 2);
        // In that example maxPanX is (1000 - 500) / 2 = 250 and maxPanY is 0, so vertical drags
        // are undone.
        float maxPanY = Math.max(0, (scaledHeight - viewHeight) / 2);
        mPanX = Math.max(-maxPanX, Math.min(maxPanX, mPanX));
        mPanY = Math.max(-maxPanY, Math.min(maxPanY, mPanY));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // Centres the scaled image, then shifts it by the pan: there, x = -250 + mPanX, so a pan
        // of +250 or -250 brings an image edge to the view edge.
        mMatrix.postTranslate((viewWidth - scaledWidth) / 2 + mPanX, (viewHeight - scaledHeight) / 2 + mPanY);
        setImageMatrix(mMatrix);
    }
}
