/*
 * Image view for one page in a page list that draws a checked or empty circle in a bottom corner
 * and resizes itself to fit the bitmap it is given. The page number decides which corner the
 * circle sits in, and the checked flag picks which circle the next draw uses.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

public class SelectableViewPage extends AppCompatImageView {

    private boolean mIsChecked;

    private boolean mIsLeftPage;

    private int mPosition;

    private Drawable mUnchecked, mChecked;

    public SelectableViewPage(Context context) {
        super(context);
        mUnchecked = getResources().getDrawable(R.drawable.circle_transparent);
        mChecked = getResources().getDrawable(R.drawable.circle_checked_green);

        setBackgroundResource(R.color.white);
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public void setPageNumber(int page) {
        mPosition = page;
        // Page 0 and odd pages count as left pages: 0, 1 and 3 are left, while 2 and 4 are right.
        mIsLeftPage = page == 0 || page % 2 == 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is a 24-unit square whose top is 30 units above the bottom, so it ends 6
        // units above the bottom edge; the units are those passed to
        // GlobalConfiguration.getDimensionSize.
        int bottom = canvas.getHeight() - GlobalConfiguration.getDimensionSize(30);
        int left;
        if (mIsLeftPage) {
            left = GlobalConfiguration.getDimensionSize(10);

        } else {
            // Right pages place the circle 34 units from the right edge, so its right side sits 10
            // units in, mirroring the left-page margin.
            left = canvas.getWidth() - GlobalConfiguration.getDimensionSize(34);
        }

        getDrawableIcon().setBounds(
                left,
                bottom,
                left + GlobalConfiguration.getDimensionSize(24),
                bottom + GlobalConfiguration.getDimensionSize(24));
        getDrawableIcon().draw(canvas);
    }

    private Drawable getDrawableIcon() {
        return mIsChecked ? mChecked : mUnchecked;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable is ignored and leaves the current image in place.
        if (drawable != null) {
            // Scale image
            Bitmap src = ((BitmapDrawable)drawable).getBitmap();
            if (src == null)
                return;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int fixedHeight = layoutParams.height;
            // Portrait bitmaps are scaled to the height in the layout params with the aspect ratio
            // kept; a 400x800 bitmap with height 200 gives scale 0.25 and a size of 100x200.
            if (src.getHeight() > src.getWidth()) {
                float scale = fixedHeight * 1.0f / src.getHeight();
                int newWidth = (int) (src.getWidth() * scale);
                src = Bitmap.createScaledBitmap(src, newWidth, fixedHeight, false);
            } else if (src.getWidth() > GlobalConfiguration.getDimensionSize(250)) {
                src = Bitmap.createScaledBitmap(src, src.getWidth() / 2, src.getHeight() / 2, false);
            }
            // The view's layout size is set to the resulting bitmap size.
            layoutParams.width = src.getWidth();
            layoutParams.height = src.getHeight();
            setLayoutParams(layoutParams);
            super.setImageDrawable(drawable);
        }
    }
}
