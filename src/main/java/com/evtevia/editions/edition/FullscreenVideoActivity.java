/*
 * Plays the URL passed in as an extra in a full-screen EasyVideoPlayer and lets the device sensor
 * choose the orientation. onCreate binds the views, sets the source only for a non-empty URL and
 * turns on autoplay. onPause and onResume pause and restart playback, and onDestroy releases the
 * player. Of the player callbacks, only onError acts, by showing a message anchored to the root
 * view.
 */
package com.evtevia.editions.edition;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evsanor.sdk.R;
import com.evtevia.editions.BaseActivity;

public class FullscreenVideoActivity extends BaseActivity implements EasyVideoCallback {

    @BindView(com.evtevia.editions.R.id.video_player)
    EasyVideoPlayer videoPlayer;

    String videoUrl;

    int sectionColor;

    @BindView(R.id.root)
    View root;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        setContentView(com.evtevia.editions.R.layout.activity_fullscreen_video);
        // Until this bind runs, videoPlayer and root are null, so they are used only after it.
        ButterKnife.bind(this);

        // A null or empty URL leaves the player without any source.
        if (SCRATCHStringUtils.isNotEmpty(videoUrl)) {
            videoPlayer.setSource(Uri.parse(videoUrl));
        }

        videoPlayer.setCallback(this);
        videoPlayer.setAutoPlay(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only when it is not already running, so resuming after onPause
        // continues the video.
        if (!videoPlayer.isPlaying()) {
            videoPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again by this activity.
        videoPlayer.release();
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        // Every playback error shows the same string resource, whatever exception arrives.
        showMessage(root, com.evtevia.editions.R.string.video_youtube_error);
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {

    }
}
