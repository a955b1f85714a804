package com.evdarix.lib.pdfreader.ui.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evdarix.lib.pdfreader.ui.page.PageView;

/**
 * Paints the view outside the page picture with one colour, so zoom tiles that reach past the
 * page edge never show beside it.
 */
public class BackgroundRenderer implements PageView.DrawListener {

    private final Paint paint = new Paint();

    public BackgroundRenderer(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(PageView pageView, Canvas canvas) {
        RectF page = pageView.getDisplayRect();
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        if (page.top > 0) canvas.drawRect(0, 0, width, page.top, paint);
        if (page.bottom < height) canvas.drawRect(0, page.bottom, width, height, paint);
        if (page.left > 0) canvas.drawRect(0, page.top, page.left, page.bottom, paint);
        if (page.right < width) canvas.drawRect(page.right, page.top, width, page.bottom, paint);
    }
}
