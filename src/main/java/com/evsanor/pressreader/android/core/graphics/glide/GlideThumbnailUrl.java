package com.evsanor.pressreader.android.core.graphics.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A thumbnail URL for Glide, cached by its parameters alone: the thumbnail server is picked at
 * random among several, so the host must not make the same thumbnail a new cache entry.
 */
public class GlideThumbnailUrl extends GlideUrl {

    private final String mCacheKey;

    private GlideThumbnailUrl(String url, String cacheKey) {
        super(url);
        mCacheKey = cacheKey;
    }

    public static GlideThumbnailUrl thumbnailUrl(String baseUrl, String params) {
        String safeParams = params == null ? "" : params;
        return new GlideThumbnailUrl((baseUrl == null ? "" : baseUrl) + safeParams, safeParams);
    }

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }
}
