/*
 * Frame layout that clips its content to rounded corners, with the radius, round type, padding and
 * border kept in a RoundedDrawer. On API 21+ the clip comes from an outline provider that reads
 * the drawer's radius and the view's padding; below that, dispatchDraw asks the drawer to clip the
 * canvas around the children's drawing. Padding changes are copied into the drawer, and the corner
 * setters and setRoundEnabled invalidate so that the new shape is drawn.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundedFrameLayout extends FrameLayout {

    /**
     * Holds the corner settings for both clipping paths; the attribute constructors fill it from
     * XML after init has run.
     */
    private final RoundedDrawer roundedDrawer = new RoundedDrawer();

    private boolean roundEnabled = true;

    public RoundedFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        roundedDrawer.parseAttributes(context, attrs);
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        roundedDrawer.parseAttributes(context, attrs);
    }

    private void init() {
        // Copies the padding already set by the superclass constructor into the drawer.
        updateDrawerPadding();
        setWillNotCacheDrawing(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = getWidth();
                    int height = getHeight();

                    if (isRoundEnabled()) {
                        RoundedDrawer roundedDrawer = getRoundedDrawer();
                        // The radius comes from the drawer for the current width, so it is
                        // recomputed each time the outline is requested.
                        float radius = roundedDrawer.getCornerRadiusX(width);
                        Rect rect;
                        // The outline sits inside the padding, so padded space is clipped away.
                        rect = new Rect(getPaddingLeft(),
                                getPaddingTop(),
                                width - getPaddingRight(),
                                height - getPaddingBottom());
                        // For top-only rounding the rect is extended downward by the radius, which
                        // pushes the bottom rounded corners past the view so only the top two
                        // show; with height 100, no padding and radius 8, the rect bottom becomes
                        // 108.
                        if (roundedDrawer.getRoundType() == RoundedDrawer.RoundType.RoundTopCorners) {
                            rect.bottom += radius;
                        }

                        outline.setRoundRect(rect, radius);
                    }
                    else {
                        // With rounding off, the outline is the full bounds, so the clip still
                        // applies but removes nothing inside the view.
                        outline.setRect(0, 0, width, height);
                    }
                }
            };

            setOutlineProvider(outlineProvider);
            setClipToOutline(true);
        }
        else {
            setBackgroundDrawable(null);
        }
    }

    private RoundedDrawer getRoundedDrawer() {
        return roundedDrawer;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateDrawerPadding();
    }

    private void updateDrawerPadding() {
        RoundedDrawer roundedDrawer = getRoundedDrawer();
        // If setPadding runs from the superclass constructor, field initializers have not run yet
        // and the drawer is still null, so the check skips that call; init copies the padding
        // afterwards.
        if (roundedDrawer != null) {
            roundedDrawer.setPadding(getPaddingLeft(),
                    getPaddingTop(), getPaddingRight(),
                    getPaddingBottom());
        }
    }

    public void setCornerRadius(float radius, RoundedDrawer.Mode type) {
        getRoundedDrawer().setCornerRadius(radius, type);
        // On API 21+ the clip is the outline, which is asked for again only when invalidated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline();
        }
        invalidate();
    }

    public void setBorder(int borderWidth, int borderColor) {
        getRoundedDrawer().setBorder(borderWidth, borderColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only pre-21 devices clip here; on 21+ the outline clip set in init already covers the
        // children.
        if (isRoundEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int w = getWidth();
            int h = getHeight();
            // The drawer gets the children's drawing as a Runnable so it can run it inside its
            // clipped canvas.
            getRoundedDrawer().clipCorners(canvas, w, h, new Runnable() {
                @Override
                public void run() {
                    RoundedFrameLayout.super.dispatchDraw(canvas);
                }
            });
        } else {
            super.dispatchDraw(canvas);
        }
        if (!canvas.isHardwareAccelerated()) {
            // when drawing in software, manually purge the draw cache
            this.destroyDrawingCache();
        }
    }

    public boolean isRoundEnabled() {
        return roundEnabled;
    }

    public void setRoundEnabled(boolean needCropCorners) {
        // Redraws only when the value actually changes. On API 21+ the clip is the outline, which
        // is asked for again only when invalidated.
        if (roundEnabled != needCropCorners) {
            roundEnabled = needCropCorners;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                invalidateOutline();
            }
            invalidate();
        }
    }
}
