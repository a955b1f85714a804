/*
 * Adapts a text-to-speech engine to the RadioPlayer contract, so articles are read aloud. Most
 * calls pass straight through to a TtsPlayer that initMediaPlayer creates. Engine events and
 * readiness go back only as message codes posted to the handler given to the constructor.
 * initMediaPlayer must run before any other method, because every other method uses the engine it
 * creates.
 */
package com.evsanor.pressreader.android.radio.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.radio.model.RadioArticle;
import com.evsanor.pressreader.android.radio.player.tts.TtsPlayer;
import com.evsanor.pressreader.android.radio.v2.service.MediaSessionConnectorKt;

public class RadioTtsPlayer implements RadioPlayer {
    private TtsPlayer mTextToSpeechPlayer;
    /**
     * Receives every event message; it is set once in the constructor and never replaced.
     */
    private Handler mHandler;

    public RadioTtsPlayer(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void initMediaPlayer(Context context, String tagName, boolean isPlayDetails) {
        // player events are forwarded to the handler as message codes
        mTextToSpeechPlayer = new TtsPlayer(context, tagName, ServiceLocator.getInstance().getUserSettings().getPlaybackRate(), isPlayDetails, new TtsPlayer.TextToSpeachListener() {
            @Override
            public void onInitialized() {
                // no op
            }

            @Override
            public void onDurationRecalculated() {
                // Message.obtain with a null target works here because sendMessage sets mHandler
                // as the target.
                mHandler.sendMessage(Message.obtain(null, MediaSessionConnectorKt.MSG_DURATION_RECALCULATED));
            }

            @Override
            public void onTextToSpeechNotInitialized() {
                mHandler.sendMessage(Message.obtain(null, MediaSessionConnectorKt.MSG_CHECK_TTS_INSTALLED));
            }

            @Override
            public void onLanguageInstallationRequested() {
                mHandler.sendMessage(Message.obtain(null, MediaSessionConnectorKt.MSG_ON_LANGUAGE_INSTALLATION_REQUESTED));
            }

            @Override
            public void onArticleCompleted() {
                mHandler.sendMessage(Message.obtain(null, MediaSessionConnectorKt.MSG_ARTICLE_COMPLETED));
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return mTextToSpeechPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // This value comes only from the engine's paused flag; the class keeps no separate playing
        // state.
        return !mTextToSpeechPlayer.isPlayPaused();
    }

    @Override
    public void pause() {
        mTextToSpeechPlayer.pause();
    }

    @Override
    public void start() {
        mTextToSpeechPlayer.play();
    }

    /**
     * Stops speech, drops the loaded text, then shuts the engine down; reset does only the middle
     * step and keeps the engine for the next setDataSource.
     */
    @Override
    public void release() {
        mTextToSpeechPlayer.stop();
        mTextToSpeechPlayer.clearData();
        mTextToSpeechPlayer.shutdown();
    }

    @Override
    public void seekTo(long mSeekPosition) {
        mTextToSpeechPlayer.seekTo(mSeekPosition);
    }

    @Override
    public void reset() {
        mTextToSpeechPlayer.clearData();
    }

    @Override
    public void setDataSource(Context context, RadioArticle radioArticle) throws Exception {
        // The language is set before the text; a null article falls back to "en" and is still
        // passed to setData.
        mTextToSpeechPlayer.setLanguage((radioArticle.getArticle() != null) ? radioArticle.getArticle().getLanguageIso() : "en");
        mTextToSpeechPlayer.setData(radioArticle.getArticle());
        // Readiness is reported right after the data is set, without waiting for the engine.
        mHandler.sendMessage(Message.obtain(null, MediaSessionConnectorKt.MSG_ON_PLAYBACK_PREPARED));
    }

    @Override
    public long getDuration() {
        return mTextToSpeechPlayer.getDuration();
    }

    @Override
    public void setSpeechRate(int rate) {
        mTextToSpeechPlayer.setSpeechRate(rate);
    }

    @Override
    public int getSpeechRate() {
        return mTextToSpeechPlayer.getCurrentSpeechRate();
    }
}
