package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Corner rounding for a view: the radius is absolute (pixels) or relative (a fraction of the
 * width), all four corners or only the top ones, with an optional border. Below API 21 it clips
 * the drawing itself.
 */
public class RoundedDrawer {

    public enum Mode {ABSOLUTE, RELATIVE}

    public enum RoundType {RoundAllCorners, RoundTopCorners}

    private float cornerRadius;
    private Mode mode = Mode.ABSOLUTE;
    private RoundType roundType = RoundType.RoundAllCorners;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int borderWidth;
    private int borderColor;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Reads cornerRadius (a dimension) and roundTopCorners (a boolean) from the view's XML. */
    public void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("cornerRadius".equals(name) && value != null && (value.endsWith("dp") || value.endsWith("dip"))) {
                float dp = Float.parseFloat(value.substring(0, value.length() - (value.endsWith("dip") ? 3 : 2)));
                setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        context.getResources().getDisplayMetrics()), Mode.ABSOLUTE);
            } else if ("roundTopCorners".equals(name)) {
                roundType = Boolean.parseBoolean(value) ? RoundType.RoundTopCorners : RoundType.RoundAllCorners;
            }
        }
    }

    public void setCornerRadius(float radius, Mode mode) {
        this.cornerRadius = radius;
        this.mode = mode;
    }

    /** The radius in pixels for a view of that width. */
    public float getCornerRadiusX(int width) {
        return mode == Mode.RELATIVE ? cornerRadius * width : cornerRadius;
    }

    public RoundType getRoundType() {
        return roundType;
    }

    public void setRoundType(RoundType roundType) {
        this.roundType = roundType;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /** Draws through the rounded clip, then the border if there is one. */
    public void clipCorners(Canvas canvas, int width, int height, Runnable draw) {
        float radius = getCornerRadiusX(width);
        rect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        if (roundType == RoundType.RoundTopCorners) {
            rect.bottom += radius;
        }
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        draw.run();
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawPath(path, borderPaint);
        }
    }
}
