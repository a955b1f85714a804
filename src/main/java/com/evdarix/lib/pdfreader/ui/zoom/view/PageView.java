/*
 * Zoomable page view that keeps an ordered list of renderers and draws each one after the base
 * picture, handing it the view and the canvas. A renderer is called through whichever of the two
 * draw interfaces it implements; one that implements neither is kept but never drawn. The scale
 * setters forward to the attacher's three scale levels, and zoomTo zooms the attacher about the
 * view's centre.
 */
package com.evdarix.lib.pdfreader.ui.zoom.view;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Zoomable page view with renderers drawn over its picture, in the order they were added: tile
 * renderers (ui.tiles.view.PageView.DrawListener) and overlays (ui.page.PageView.DrawListener).
 */
public class PageView extends com.evdarix.lib.pdfreader.ui.tiles.view.PageView {

    /**
     * Anything that draws on a page view.
     */
    public interface DrawListener {
    }

    /**
     * Drawn in insertion order; the same renderer can be added twice and is then drawn twice.
     */
    private final List<DrawListener> renderers = new ArrayList<>();

    public PageView(Context context) {
        super(context);
    }

    public void addRenderer(DrawListener renderer) {
        renderers.add(renderer);
        invalidate();
    }

    public void removeRenderer(DrawListener renderer) {
        // Removes only the first occurrence of a renderer that was added more than once.
        renderers.remove(renderer);
        invalidate();
    }

    public List<DrawListener> getRenderers() {
        return Collections.unmodifiableList(renderers);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterates over a copy, so a renderer may add or remove renderers during its own draw
        // without a ConcurrentModificationException.
        for (DrawListener renderer : new ArrayList<>(renderers)) {
            // Tile renderers are checked first, so one implementing both interfaces is drawn once,
            // through draw.
            if (renderer instanceof com.evdarix.lib.pdfreader.ui.tiles.view.PageView.DrawListener) {
                ((com.evdarix.lib.pdfreader.ui.tiles.view.PageView.DrawListener) renderer).draw(this, canvas);
            } else if (renderer instanceof com.evdarix.lib.pdfreader.ui.page.PageView.DrawListener) {
                ((com.evdarix.lib.pdfreader.ui.page.PageView.DrawListener) renderer).onDraw(this, canvas);
            }
        }
    }

    public void setMinimumScale(float scale) {
        Attacher a = getAttacher();
        // Raises the medium and maximum levels to at least the new minimum: levels 1, 2, 3 with a
        // new minimum of 2.5 become 2.5, 2.5, 3.
        a.setScaleLevels(scale, Math.max(scale, a.getMediumScale()), Math.max(scale, a.getMaximumScale()));
    }

    public void setMediumScale(float scale) {
        Attacher a = getAttacher();
        // Unlike setMinimumScale, the other two levels are passed on as they are.
        a.setScaleLevels(a.getMinimumScale(), scale, a.getMaximumScale());
    }

    public void setMaximumScale(float scale) {
        Attacher a = getAttacher();
        a.setScaleLevels(a.getMinimumScale(), a.getMediumScale(), scale);
    }

    public float getScale() {
        return getAttacher().getScale();
    }

    /**
     * Zooms around the centre of the view. The change is applied at once, animate or not.
     */
    public void zoomTo(float scale, boolean animate) {
        getAttacher().zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }
}
