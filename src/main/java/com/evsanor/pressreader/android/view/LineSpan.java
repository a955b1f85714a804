/*
 * A text span that replaces its characters with a horizontal line mWidth pixels long. The line is
 * drawn along the top of the line's bounds and starts at x zero, not at the span's x.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class LineSpan extends ReplacementSpan {
    private int mWidth;

    public LineSpan(int width) {
        mWidth = width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        canvas.drawLine(0, top, mWidth, top, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Reports a width of one pixel, so the replaced text takes almost no horizontal space.
        return 1;
    }
}
