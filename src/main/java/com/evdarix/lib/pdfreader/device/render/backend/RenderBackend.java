package com.evdarix.lib.pdfreader.device.render.backend;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Draws a PDF page into a bitmap. Called on the render worker thread only.
 */
public interface RenderBackend {
    /**
     * Renders page pageIndex of the file scaled to fullWidth x fullHeight pixels, and copies the
     * area that starts at (left, top) of that rendering into the bitmap, which receives a
     * bitmap-sized window of the page.
     */
    void render(File file, int pageIndex, int fullWidth, int fullHeight, int left, int top, Bitmap bitmap) throws Exception;
}
