/*
 * A media-controller bar that drives its own MediaPlayer and serves as both the control widget and
 * the player interface it controls. load resets the player and prepares it asynchronously for a
 * new source. The prepared callback then starts playback and shows the bar for five seconds, while
 * loading the same source again only reshows the bar. Seeking is reported as unsupported, and
 * release frees the player.
 */
package com.evdarix.lib.pdfreader.ui.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Locale;

public final class AudioController extends MediaController implements MediaController.MediaPlayerControl {
    private static final String logTag = "a";

    @NonNull
    private final MediaPlayer player = new MediaPlayer();

    @Nullable
    private String currentSource = "";

    public AudioController(final Context context) {
        // Passing false hides the fast-forward and rewind buttons.
        super(context, false);
        setMediaPlayer(this);
        setBackgroundColor(0xFF000000);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.start();
                AudioController.this.show(5000);
            }
        });

    }

    public void load(@NonNull final String source) {
        if (source.equals(currentSource)) {
            show(5000);
        } else {
            currentSource = source;
            player.reset();
            try {
                player.setDataSource(source);
                player.prepareAsync();
            } catch (final IOException e) {
                Log.e(logTag, String.format((Locale) null, "IOException on audio file: %s", source));
            }
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public int getBufferPercentage() {
        // Computed as playback position over duration, so 30000 ms of 120000 ms gives 25.
        return (int) ((float) player.getCurrentPosition() / player.getDuration() * 100f);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(final int i) {
        player.seekTo(i);
    }

    @Override
    public void start() {
        player.start();
    }

    // Releases the underlying media player
    public void release() {
        player.release();
    }
}
