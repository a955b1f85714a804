package com.evsanor.pressreader.android.campaigns.providers;

import java.util.HashMap;
import java.util.Map;

/**
 * The video ad providers by name. A provider is available once its creator is registered; this
 * build registers none, so a campaign's video ad is skipped (the caller's onError path).
 */
public final class VideoProviderFactory {

    private static final Map<String, VideoProvider.VideoProviderCreator> creators = new HashMap<>();

    private VideoProviderFactory() {
    }

    public static synchronized void register(String provider, VideoProvider.VideoProviderCreator creator) {
        creators.put(provider, creator);
    }

    /** A new provider of that name, or null when there is none. */
    public static synchronized VideoProvider get(String provider) {
        VideoProvider.VideoProviderCreator creator = provider != null ? creators.get(provider) : null;
        return creator != null ? creator.create() : null;
    }
}
