package com.evsanor.pressreader.android.pageslider;

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.layout.Page;

/**
 * One slot of the page slider: a page and, in a spread, the page facing it, with the widths the
 * slot takes on screen.
 */
public class PageSliderPages {
    /** Space between two slots. */
    public static final int padding = GlobalConfiguration.getDimensionSize(16);

    public Page page;
    public Page pageNext;
    public int viewWidth;
    public int viewWidthRight;
    public int extraPadding;

    /**
     * Both thumbnails, the gap between slots and the extra edge padding of the first and last slot.
     */
    public int getWidth() {
        return viewWidth + viewWidthRight + padding + extraPadding;
    }

    public boolean contains(Page p) {
        return p != null && (p.equals(page) || p.equals(pageNext));
    }
}
