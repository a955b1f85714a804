/*
 * Draws an optional caption at the bottom of a thumbnail: a filled band of fixed height across the
 * view's width, with the title text laid out inside it and centered vertically. The paints are
 * static and so shared by every instance, and each constructor sets the shared text color from its
 * theme's primary text color, so the most recently constructed view decides the color for all of
 * them. setTitle rebuilds the text layout and invalidates, and onDraw draws nothing while no title
 * is set.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.di.ServiceLocator;

/**
 * {@link OrderImageTitle} is a {@link View} which shows the information about
 * the thumbnail.
 */
public class OrderImageTitle extends View {
	/**
	 * Setting these up at class load reads resources through ServiceLocator, so it must already
	 * hold a context when this class is first used.
	 */
	private static final Paint PAINT_TITLE;
	private static final TextPaint PAINT_TITLE_TEXT;
    static {
        PAINT_TITLE = new Paint();
        PAINT_TITLE.setAntiAlias(true);
        PAINT_TITLE.setColor(ServiceLocator.getInstance().getContext().getResources().getColor(R.color.newspaper_item_view_title_bg));
        PAINT_TITLE.setStyle(Paint.Style.FILL);

        PAINT_TITLE_TEXT = new TextPaint();
        PAINT_TITLE_TEXT.setAntiAlias(true);
        PAINT_TITLE_TEXT.setColor(Color.parseColor("#000000"));
        // Text is 13sp on tablets and 10sp otherwise, converted to pixels with the display
        // metrics.
        PAINT_TITLE_TEXT.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                GlobalConfiguration.isTablet() ? 13f : 10f,
                ServiceLocator.getInstance().getContext().getResources().getDisplayMetrics()));
    }

    private StaticLayout mTitle;

    public OrderImageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        TypedArray arr = theme.obtainStyledAttributes(typedValue.data, new int[]{
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary
        });
        // Falls back to white when the theme does not define textColorPrimary.
        int primary = arr.getColor(0, Color.WHITE);
        arr.getColor(1, Color.WHITE);
        arr.recycle();
        PAINT_TITLE_TEXT.setColor(primary);
        // Make View always transparent
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTitle(String title) {
        mTitle = null;
        if (!TextUtils.isEmpty(title)) {
            // A null or empty title leaves mTitle null, so nothing is drawn. Lines wrap at a fixed
            // scaled width of 320 rather than the view's own width.
            mTitle = new StaticLayout(title, PAINT_TITLE_TEXT, GlobalConfiguration.getDimensionSize(320),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 1f, false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitle != null) {
            Rect rc = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(0, rc.height() - getTitleHeight(), rc.width(), rc.height(), PAINT_TITLE);
            // Draw title
            int saveCount = canvas.save();
            // Shifts 7 * DPI in from the left and down to the band top plus half the leftover
            // space. For example, if the view is 200 high, the band is 44 and the text is 20, then
            // y = 156 + 12 = 168.
            canvas.translate(7 * GlobalConfiguration.DPI, rc.height() - getTitleHeight() + (getTitleHeight() - mTitle.getHeight()) / 2);
            mTitle.draw(canvas);
            // Restores the canvas to the state it had before the translate, so later drawing is
            // not offset.
            canvas.restoreToCount(saveCount);
        }
    }

    private float getTitleHeight() {
        return GlobalConfiguration.getDimensionSize(44);
    }
}
