/*
 * Declares the playback contract the radio feature uses: set it up with initMediaPlayer, load an
 * article with setDataSource, then start, pause, seek, read progress and speech rate, and release
 * it when done.
 */
package com.evsanor.pressreader.android.radio.player;

import android.content.Context;

import com.evsanor.pressreader.android.radio.model.RadioArticle;

public interface RadioPlayer {

    void initMediaPlayer(Context context, String tagName, boolean isPlayDetails);

    void start();

    void release();

    void reset();

    void setDataSource(Context context, RadioArticle radioArticle) throws Exception;

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void pause();

    void seekTo(long mSeekPosition);

    void setSpeechRate(int rate);

    int getSpeechRate();
}
