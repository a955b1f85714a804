package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;

/**
 * The replica view used in landscape. It pages through the issue like the single page view and
 * reserves a panel beside the first page; pages are shown one at a time (facing pages are not
 * drawn side by side).
 */
public class DoublePageNewspaperView extends SinglePageNewspaperView {

    /** Width of the panel shown beside the first page of the issue. */
    public static final int FIRST_PAGE_PANEL_WIDTH = GlobalConfiguration.getDimensionSize(300);

    public DoublePageNewspaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
