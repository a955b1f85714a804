/*
 * Activity that plays one Brightcove video chosen by intent extras. With an EXTRA_API_KEY it looks
 * up the EXTRA_VIDEO_ID video through a Catalog, then adds it to the layout's video view and
 * starts playback. Lookup errors are only logged. Without a key it logs and finishes at once.
 */
package com.evdarix.lib.pdfreader.ui.brightcove;

import android.os.Bundle;
import android.util.Log;

import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.evdarix.lib.pdfreader.R;

public final class BrightCoveActivity extends BrightcovePlayer {

    private static final String TAG = "BrightCoveActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_brightcove);
        final BrightcoveExoPlayerVideoView videoView =
                (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);

        // Missing extras and a missing key both lead to the else branch, so extras is non-null
        // wherever it is read below.
        final String apiKey = extras != null ? extras.getString("EXTRA_API_KEY") : null;
        if (apiKey != null) {
            // Find video
            final Catalog catalog = new Catalog(apiKey);
            catalog.findVideoByID(extras.getString("EXTRA_VIDEO_ID"), new VideoListener() {
                @Override
                public void onError(final String error) {
                    Log.e(TAG, "Error during Brightcove video load: " + error);
                }

                @Override
                public void onVideo(final Video video) {
                    videoView.add(video);
                    videoView.start();
                }
            });
        } else {
            Log.d(TAG, "Brightcove API key is null in activity bundle");
            finish();
        }
    }
}
