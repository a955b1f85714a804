package com.evdarix.lib.pdfreader.ui.tiles.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Page view that tile renderers draw on: they lay their tile grid over the fitted picture and
 * follow the attacher's zoom.
 */
public class PageView extends com.evdarix.lib.pdfreader.ui.page.PageView {

    /**
     * Draws tiles of the page for the current zoom.
     */
    public interface DrawListener extends com.evdarix.lib.pdfreader.ui.zoom.view.PageView.DrawListener {
        void draw(PageView view, Canvas canvas);
    }

    public PageView(Context context) {
        super(context);
    }
}
