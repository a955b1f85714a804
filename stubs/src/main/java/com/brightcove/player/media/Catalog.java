// Stand-in for the Brightcove Player SDK (com.brightcove.player), which no registry serves:
// called members only. The Brightcove video service can't be reached from this build, so every
// lookup answers with an error, on the main thread as the SDK does.
package com.brightcove.player.media;

import android.os.Handler;
import android.os.Looper;

public class Catalog {
    private final String apiKey;

    public Catalog(String apiKey) {
        this.apiKey = apiKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("Brightcove catalog unavailable: video " + videoId + " not found");
            }
        });
    }
}
