package com.evdarix.lib.pdfreader.device.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Pool of same-sized bitmaps for the zoom tiles. Only used from the render worker thread.
 */
public final class BitmapPool {

    private final int width;
    private final int height;
    private final Bitmap.Config config;
    private final ArrayDeque<Bitmap> free = new ArrayDeque<>();

    public BitmapPool(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    /**
     * Returns a free bitmap, or a new one when none is left. May throw OutOfMemoryError.
     */
    public Bitmap acquire() {
        Bitmap bitmap;
        while ((bitmap = free.poll()) != null) {
            if (!bitmap.isRecycled()) return bitmap;
        }
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Gives a bitmap back. Bitmaps of another size or config, and recycled ones, are not kept.
     */
    public void release(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height || bitmap.getConfig() != config) {
            bitmap.recycle();
            return;
        }
        free.push(bitmap);
    }

    /**
     * Recycles every free bitmap. Bitmaps still in use stay valid.
     */
    public void clear() {
        Bitmap bitmap;
        while ((bitmap = free.poll()) != null) {
            bitmap.recycle();
        }
    }
}
