/*
 * Plays one radio article's audio through a single MediaPlayer and reports events to the owning
 * Handler as messages. initMediaPlayer must run first to create the player and register this
 * object as its listener. setDataSource then prepares the source asynchronously, and onPrepared
 * starts playback. Natural completion, the demo cutoff and the unknown-error path all reach
 * onCompletion and send MSG_ARTICLE_COMPLETED. For articles without granted access whose audio
 * runs past DEMO_TIME_AMOUNT, a countdown timer enforces the cutoff and both duration queries
 * report the capped length.
 */
package com.evsanor.pressreader.android.radio.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils

import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.v2.service.MSG_ARTICLE_COMPLETED
import com.evsanor.pressreader.android.radio.v2.service.MSG_ON_PLAYBACK_PREPARED
import com.evsanor.pressreader.android.radio.v2.service.MSG_PLAYER_UNKNOWN_ERROR
import com.evsanor.pressreader.android.radio.v2.util.tryGetMediaDuration

import io.reactivex.disposables.Disposable

class RadioMediaPlayer(private val handler: Handler) : RadioPlayer, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Null until initMediaPlayer; every accessor guards against that, either with ?. or by
     * catching the failure of !!.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set by setDataSource and read by isTimerNeeded and tryGetMediaDuration to decide whether the
     * demo cap applies.
     */
    private var article: RadioArticle? = null

    /**
     * Only the latest duration lookup is held; the previous one is disposed before a new one
     * starts.
     */
    private var subscriptionDuration: Disposable? = null

    /**
     * Percent of normal speed, so 100 means 1.0x.
     */
    private var playbackRate: Int = 100

    // Stops playback once the demo limit is reached
    private val timer = object : CountDownTimer(DEMO_TIME_AMOUNT + 1000, 500) {
        override fun onFinish() {
        }

        // The timer runs for 16000 ms from each start, checking every 500 ms. Once the position
        // reaches 15000 ms it stops the player and calls onCompletion directly, so the handler
        // still gets MSG_ARTICLE_COMPLETED.
        override fun onTick(millisUntilFinished: Long) {
            if (getCurrentPosition() >= DEMO_TIME_AMOUNT) {
                this.cancel()
                mediaPlayer?.stop()
                mediaPlayer?.let(this@RadioMediaPlayer::onCompletion)
            }
        }
    }

    override fun initMediaPlayer(context: Context, language: String, forceUseEnglish: Boolean) {
        // Repeated calls keep the existing player and its listeners.
        if (mediaPlayer != null) return
        mediaPlayer = MediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        mediaPlayer?.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
        // Returning false for this unknown error makes MediaPlayer also call onCompletion after
        // the reset and MSG_PLAYER_UNKNOWN_ERROR. Returning true for other errors marks them
        // handled, so no completion follows.
        mediaPlayer?.setOnErrorListener { mp, what, extra ->
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == -1) {
                mp.reset()
                handler.sendMessage(Message.obtain(null, MSG_PLAYER_UNKNOWN_ERROR))
                return@setOnErrorListener false
            }
            true
        }
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnBufferingUpdateListener(this)
    }

    /**
     * Parses as (article lacks access) && (duration > DEMO_TIME_AMOUNT). For example, a locked
     * article of 60000 ms gives true, while a missing player counts as duration 0 and gives false.
     */
    private fun isTimerNeeded(): Boolean {
        return article?.article?.let { !it.accessGranted() }
            ?: false && mediaPlayer?.duration ?: 0 > DEMO_TIME_AMOUNT
    }

    /**
     * Probes the audio URL without using mediaPlayer. Locked articles longer than the cap report
     * DEMO_TIME_AMOUNT, so 90000 becomes 15000. With a null or empty URL the callback is never
     * invoked.
     */
    fun tryGetMediaDuration(durationObtained: (Long) -> Unit) {
        if (!TextUtils.isEmpty(article?.audioUrl)) {

            subscriptionDuration?.dispose()

            subscriptionDuration = tryGetMediaDuration(
                article?.audioUrl
                    ?: ""
            )
            {
                if (article?.article?.let { !it.accessGranted() } == true &&
                    it > DEMO_TIME_AMOUNT
                ) {
                    durationObtained(DEMO_TIME_AMOUNT)
                } else {
                    durationObtained(it)
                }
            }
        }
    }


    override fun getCurrentPosition(): Long {
        // A null player or an illegal state both land in the catch and give 0.
        return try {
            mediaPlayer!!.currentPosition.toLong()
        } catch (e: Throwable) {
            0
        }

    }

    override fun isPlaying(): Boolean {
        return try {
            mediaPlayer!!.isPlaying
        } catch (e: Throwable) {
            false
        }

    }

    override fun pause() {
        timer.cancel()

        try {
            mediaPlayer?.pause()
        } catch (ignored: Throwable) {
        }

    }

    override fun start() {
        // Only locked, long articles get the countdown; others play to their natural end.
        if (isTimerNeeded()) {
            timer.start()
        }

        try {
            mediaPlayer?.start()
        } catch (ignored: Throwable) {
        }
    }

    override fun release() {
        timer.cancel()
        try {
            mediaPlayer?.release()
        } catch (ignored: Throwable) {
        }
    }

    override fun seekTo(position: Long) {
        if (isTimerNeeded()) {
            // Restarting gives the timer a full window measured from the new position.
            timer.cancel()
            timer.start()
        }
        try {
            mediaPlayer?.seekTo(position.toInt())
        } catch (ignored: Throwable) {
        }
    }

    override fun reset() {
        try {
            mediaPlayer?.reset()
        } catch (ignored: Throwable) {
        }

    }

    override fun setDataSource(baseContext: Context, article: RadioArticle) {
        this.article = article
        // Throws if the player is not idle, for example when reset was not called after a previous
        // source. With no player, both calls are skipped.
        mediaPlayer?.setDataSource(baseContext, Uri.parse(article.audioUrl))
        // Returns at once; onPrepared follows when the source is ready.
        mediaPlayer?.prepareAsync()
    }

    override fun getDuration(): Long {
        // Callers see the same capped length that the timer enforces.
        return if (isTimerNeeded()) {
            DEMO_TIME_AMOUNT
        } else {
            try {
                mediaPlayer!!.duration.toLong()
            } catch (e: Throwable) {
                0
            }

        }
    }

    override fun getSpeechRate(): Int {
        return playbackRate
    }

    override fun setSpeechRate(rate: Int) {
        playbackRate = rate
        // PlaybackParams needs API 23; on older devices the rate is stored but not applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer?.let {
                try {
                    // Percent becomes a speed factor, e.g. 150 gives 1.5f.
                    it.playbackParams = PlaybackParams().setSpeed(rate * 1F / 100)
                } catch (ignored: IllegalStateException) {
                }
            }
        }
    }

    /**
     * Reached from a normal end, from the timer cutoff, and after the unknown error when the
     * listener returns false.
     */
    override fun onCompletion(mp: MediaPlayer) {
        handler.sendMessage(Message.obtain(null, MSG_ARTICLE_COMPLETED))
    }

    override fun onPrepared(mp: MediaPlayer) {
        // Starts playback before applying the user's saved rate, then notifies with
        // MSG_ON_PLAYBACK_PREPARED.
        start()
        setSpeechRate(ServiceLocator.getInstance().userSettings.playbackRate)
        handler.sendMessage(Message.obtain(null, MSG_ON_PLAYBACK_PREPARED))
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {

    }

    companion object {

        /**
         * Milliseconds, compared against MediaPlayer positions and durations.
         */
        const val DEMO_TIME_AMOUNT = 15000L
    }

}
