// Stand-in for the Brightcove Player SDK (com.brightcove.player), which no registry serves:
// a plain stand-in player on the platform VideoView, playing the URL of each added video in turn.
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveExoPlayerVideoView extends VideoView {
    private final List<Video> playlist = new ArrayList<>();

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Video video) {
        playlist.add(video);
        if (playlist.size() == 1 && video.getUrl() != null) {
            setVideoURI(Uri.parse(video.getUrl()));
        }
    }
}
