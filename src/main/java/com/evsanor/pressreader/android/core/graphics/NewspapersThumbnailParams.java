/*
 * Base type for thumbnail parameter sets, with public fields for the requested and view sizes,
 * reuse of old cached images, an optional memory cache and a scale mode. Subclasses supply the URL
 * query and the Glide request. clone() is a shallow Object.clone, so copies share referenced
 * objects such as the cache.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.view.View;

import androidx.collection.LruCache;

import com.bumptech.glide.RequestBuilder;

import java.util.Date;

public abstract class NewspapersThumbnailParams implements Cloneable {
    public int width;
    public int height;
    public int widthView;
    public int heightView;
    public boolean loadOldCachedImage;
    public Date loadOldCachedImageMinDate;
    /**
     * Defaults to true, which makes LoadIssueThubmnailTask skip pushing a null bitmap when loading
     * fails.
     */
    public boolean nullImage = true;
    public LruCache<String, Bitmap> cache;
    public ImageLoaderManager.Scale scale = ImageLoaderManager.Scale.Width;

    public NewspapersThumbnailParams() {
    }

    public abstract String getUrlParams();

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract RequestBuilder<Bitmap> createRequest(View view);

    /**
     * Hook for subclasses to transform the bitmap; returning null makes LoadIssueThubmnailTask
     * skip setting the image.
     */
    public Bitmap prepareImage(Bitmap bitmap) {
        return bitmap;
    }
}
