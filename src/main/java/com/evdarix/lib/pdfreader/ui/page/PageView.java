package com.evdarix.lib.pdfreader.ui.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Image view of a page that the user can zoom (pinch, double tap) and pan. The picture is first
 * fitted in the view by its scale type (the base matrix); the zoom and pan sit on top of that as a
 * matrix in view coordinates, which getAttacher().getDrawMatrix() returns.
 */
public class PageView extends ImageView {

    /**
     * Draws on top of the page, e.g. overlays placed in the display rect of the picture.
     */
    public interface DrawListener extends com.evdarix.lib.pdfreader.ui.zoom.view.PageView.DrawListener {
        void onDraw(PageView pageView, Canvas canvas);
    }

    private Attacher attacher;

    public PageView(Context context) {
        super(context);
        attacher = new Attacher();
        super.setScaleType(ScaleType.MATRIX);
    }

    public Attacher getAttacher() {
        return attacher;
    }

    /**
     * The rect of the picture on screen, zoom and pan included.
     */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /**
     * The scale type fits the picture in the view; the view itself always draws through its
     * matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null || scaleType == ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
            return;
        }
        attacher.fitType = scaleType;
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (attacher != null) attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouch(event) || super.onTouchEvent(event);
    }

    /**
     * Zoom and pan state of a PageView, and the gestures that change it.
     */
    public final class Attacher {
        private final Matrix baseMatrix = new Matrix();
        private final Matrix suppMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        private final RectF baseRect = new RectF();
        private final RectF displayRect = new RectF();
        private final float[] values = new float[9];
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        private ScaleType fitType = ScaleType.FIT_CENTER;
        private float minScale = 1f;
        private float mediumScale = 1.75f;
        private float maxScale = 3f;

        Attacher() {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                    float target = Math.max(minScale, Math.min(maxScale, getScale() * factor));
                    float applied = target / getScale();
                    suppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                    apply();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (scaleDetector.isInProgress()) return true;
                    RectF before = new RectF(getDisplayRect());
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                    RectF after = getDisplayRect();
                    // At the fitted scale, or once the page edge is reached, the parent (the
                    // pager) may take the gesture over.
                    boolean atEdge = Math.abs(after.left - before.left) < 0.5f && Math.abs(dx) > Math.abs(dy);
                    if (getScale() <= minScale + 0.01f || atEdge) {
                        ViewParent parent = getParent();
                        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    float scale = getScale();
                    float target;
                    if (scale < mediumScale - 0.01f) {
                        target = mediumScale;
                    } else if (scale < maxScale - 0.01f) {
                        target = maxScale;
                    } else {
                        target = minScale;
                    }
                    zoomTo(target, e.getX(), e.getY());
                    return true;
                }
            });
        }

        boolean onTouch(MotionEvent event) {
            if (getDrawable() == null) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            }
            boolean handled = scaleDetector.onTouchEvent(event);
            handled |= gestureDetector.onTouchEvent(event);
            return handled;
        }

        /**
         * Refits the picture in the view and drops the zoom.
         */
        public void update() {
            Drawable drawable = getDrawable();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            baseMatrix.reset();
            suppMatrix.reset();
            if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                baseRect.set(0, 0, Math.max(viewWidth, 0), Math.max(viewHeight, 0));
                apply();
                return;
            }
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            switch (fitType) {
                case FIT_START:
                    fit = Matrix.ScaleToFit.START;
                    break;
                case FIT_END:
                    fit = Matrix.ScaleToFit.END;
                    break;
                case FIT_XY:
                    fit = Matrix.ScaleToFit.FILL;
                    break;
                default:
                    fit = Matrix.ScaleToFit.CENTER;
                    break;
            }
            baseMatrix.setRectToRect(src, dst, fit);
            baseMatrix.mapRect(baseRect, src);
            apply();
        }

        private void apply() {
            checkBounds();
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            setImageMatrix(drawMatrix);
            invalidate();
        }

        /**
         * Keeps the picture in view: centred on an axis where it is smaller than the view, and
         * with no gap at the edges where it is larger.
         */
        private void checkBounds() {
            RectF rect = new RectF(baseRect);
            suppMatrix.mapRect(rect);
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }

        /**
         * The zoom and pan in view coordinates, applied after the picture is fitted.
         */
        public Matrix getDrawMatrix() {
            return new Matrix(suppMatrix);
        }

        public RectF getDisplayRect() {
            suppMatrix.mapRect(displayRect, baseRect);
            return displayRect;
        }

        public float getScale() {
            suppMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        /**
         * Left of the fitted picture in the view, before zoom.
         */
        public float getOffsetX() {
            return baseRect.left;
        }

        public float getOffsetY() {
            return baseRect.top;
        }

        /**
         * How much wider the fitted picture is than the view (negative when narrower).
         */
        public float getMarginX() {
            return baseRect.width() - getWidth();
        }

        public float getMarginY() {
            return baseRect.height() - getHeight();
        }

        public void setScaleLevels(float min, float medium, float max) {
            minScale = min;
            mediumScale = medium;
            maxScale = max;
        }

        public float getMinimumScale() {
            return minScale;
        }

        public float getMediumScale() {
            return mediumScale;
        }

        public float getMaximumScale() {
            return maxScale;
        }

        /**
         * Zooms around a point of the view, keeping that point in place.
         */
        public void zoomTo(float scale, float focusX, float focusY) {
            float target = Math.max(minScale, Math.min(maxScale, scale));
            float factor = target / getScale();
            suppMatrix.postScale(factor, factor, focusX, focusY);
            apply();
        }
    }
}
