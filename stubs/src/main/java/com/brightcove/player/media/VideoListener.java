// Stand-in for the Brightcove Player SDK (com.brightcove.player), which no registry serves:
// called members only.
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
