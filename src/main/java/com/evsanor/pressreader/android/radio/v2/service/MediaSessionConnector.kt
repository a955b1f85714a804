/*
 * Connects a MediaSessionCompat to a radio player and a radio data provider. A session command
 * creates the provider and the player, and the session's transport callbacks then drive pause,
 * resume, skip and seek. Player events come back as Handler messages to IncomingHandler; on
 * preparation it reads the duration, takes audio focus and publishes playback state and metadata.
 * Audio focus changes, incoming calls and the noisy-audio broadcast all go through playPause and
 * playResume, which keep session activity, audio focus and the foreground notification in step.
 * destroy undoes what init set up.
 */
package com.evsanor.pressreader.android.radio.v2.service

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.radio.events.DataProviderEvent
import com.evsanor.pressreader.android.radio.events.NothingToPlay
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioPreconditions
import com.evsanor.pressreader.android.radio.net.RadioRepository
import com.evsanor.pressreader.android.radio.player.RadioMediaPlayer
import com.evsanor.pressreader.android.radio.player.RadioPlayer
import com.evsanor.pressreader.android.radio.player.RadioTtsPlayer
import com.evsanor.pressreader.android.radio.provider.HomeFeedRadioDataProvider
import com.evsanor.pressreader.android.radio.provider.IssueRadioDataProvider
import com.evsanor.pressreader.android.radio.provider.RadioDataProvider
import com.evsanor.pressreader.android.radio.provider.SingleArticleRadioDataProvider
import com.evsanor.pressreader.android.radio.service.AudioServiceUtils
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.model.SmartFlowConfig
import com.evsanor.pressreader.android.rx.RxBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Codes handled by IncomingHandler, whose Handler is given to the player when it is created; three
 * are passed on as session events and the rest update the article, the duration or the playback
 * state.
 */
const val MSG_PLAYER_UNKNOWN_ERROR = 101
const val MSG_ARTICLE_COMPLETED = 102
const val MSG_CHECK_TTS_INSTALLED = 103
const val MSG_ON_LANGUAGE_INSTALLATION_REQUESTED = 104
const val MSG_ON_PLAYBACK_PREPARED = 105
const val MSG_DURATION_RECALCULATED = 106

/**
 * Event names that IncomingHandler sends to session clients through sendSessionEvent, with no
 * extras.
 */
const val SESSION_PLAYER_UNKNOWN_ERROR = "SESSION_PLAYER_UNKNOWN_ERROR"
const val SESSION_CHECK_TTS_INSTALLED = "SESSION_CHECK_TTS_INSTALLED"
const val SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED = "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED"

class MediaSessionConnector(
    private val context: Context,
    private val session: MediaSessionCompat,
    private val radioRepository: RadioRepository,
    private val stopService: () -> Unit,
    private val postNotification: () -> Notification?,
    private val startForeground: (Notification) -> Unit,
    private val stopForeground: () -> Unit
) : AudioServiceUtils.AudioServiceListener {

    /**
     * Set only by the first COMMAND_INIT_RADIO_PROVIDER and null until then, so skip commands do
     * nothing before that.
     */
    private var radioDataProvider: RadioDataProvider? = null
    /**
     * A RadioTtsPlayer when the provider's isUseTts is true, otherwise a RadioMediaPlayer; each is
     * built around a Handler wrapping IncomingHandler.
     */
    private var player: RadioPlayer? = null
    /**
     * Duration in milliseconds that goes into the metadata; it is reset to 0 on each article
     * change and filled in again on preparation or recalculation.
     */
    private var articleDuration: Long = 0

    /**
     * The article last reported by the provider, kept so that metadata can be published again when
     * the duration changes.
     */
    private var article: RadioArticle? = null

    /**
     * True only when playback was running as a call began, so the end of the call resumes only in
     * that case.
     */
    private var isPausedByIncomingCall = false
    private var headsetConnectionReceiver: BroadcastReceiver? = null
    private var audioServiceUtils: AudioServiceUtils

    /**
     * Starts call listening, installs the session callback and registers the noisy-audio receiver
     * at construction; destroy undoes each of these.
     */
    init {
        audioServiceUtils = AudioServiceUtils(context)
        audioServiceUtils.listenForIncomingCalls(IncomingCallsListener())
        session.setCallback(MediaSessionCallback())
        registerHeadsetReceiver()
    }


    /**
     * Passes the provider's language, or null when there is no provider, to the player;
     * forceUseEnglish is true only for COMMAND_TTS_FORCE_ENGLISH.
     */
    private fun initPlayer(forceUseEnglish: Boolean = false) {
        player?.initMediaPlayer(context, radioDataProvider?.getLanguage(), forceUseEnglish)
    }

    /**
     * The default state is read from the player when the call is made: PLAYING if it is playing,
     * PAUSED otherwise; article changes pass BUFFERING instead.
     */
    private fun updatePlaybackState(
        state: Int = if (player?.isPlaying == true) {
            PlaybackStateCompat.STATE_PLAYING
        } else {
            PlaybackStateCompat.STATE_PAUSED
        }
    ) {
        // While no player exists, nothing is published and the foreground state is not touched.
        player?.apply {
            // Speed is speechRate / 100, so a rate of 150 is reported as 1.5; the position is
            // stamped with elapsedRealtime so clients can project progress from it.
            val builder = PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                            PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
                .setState(state, currentPosition, speechRate / 100F, SystemClock.elapsedRealtime())

            session.setPlaybackState(builder.build())

            // While playing, the notification is posted and the service moves to the foreground;
            // if postNotification returns null, startForeground is skipped.
            if (isPlaying) {
                postNotification()?.apply {
                    startForeground(this)
                }
            } else {
                // Only a paused state refreshes the notification; buffering and other states that
                // are not playing just leave the foreground.
                if (state == PlaybackStateCompat.STATE_PAUSED) {
                    postNotification()
                }
                stopForeground()
            }
        }
    }

    /**
     * A null article is ignored; the duration comes from articleDuration, so callers set that
     * field first.
     */
    private fun updateMetadata(article: RadioArticle?) {
        article?.apply {
            val builder = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, audioUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, issueTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, displaySection)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, articleBitmap)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, articleDuration)

            session.setMetadata(builder.build())
        }
    }

    /**
     * Runs on MSG_ON_PLAYBACK_PREPARED; a missing player gives a duration of 0.
     */
    private fun onPrepared() {
        articleDuration = player?.duration ?: 0.toLong()

        // Below 1000 ms, for example 0 or 500, the reported duration counts as unknown and an
        // extra lookup is started.
        if (articleDuration < 1000) {
            tryGetMediaDuration()
        }

        // Audio focus is requested with this object as the listener before the state and metadata
        // are published.
        audioServiceUtils.requestAudioFocus(context, this)
        updatePlaybackState()
        updateMetadata(article)
    }

    /**
     * Runs on MSG_DURATION_RECALCULATED and publishes the metadata again with the player's current
     * duration.
     */
    private fun recalculateDuration() {
        articleDuration = player?.duration ?: 0.toLong()
        updateMetadata(article)
    }

    /**
     * Only a RadioMediaPlayer offers this lookup, so a TTS player gets nothing; the callback
     * stores the duration before publishing the metadata again.
     */
    private fun tryGetMediaDuration() {
        (player as? RadioMediaPlayer)?.tryGetMediaDuration { duration ->
            articleDuration = duration
            updateMetadata(article)
        }
    }

    /**
     * Releases the player, unregisters the receiver and clears its field so that a second destroy
     * skips unregistering, then gives up focus and stops call listening.
     */
    fun destroy() {
        player?.apply {
            release()
        }

        headsetConnectionReceiver?.apply { context.unregisterReceiver(this) }
        headsetConnectionReceiver = null

        audioServiceUtils.abandonAudioFocus(context)
        audioServiceUtils.stopListeningForCalls()
        audioServiceUtils.onDestroy()
    }

    /**
     * Pausing gives up audio focus and deactivates the session; since the player is no longer
     * playing, the default state published is PAUSED.
     */
    private fun playPause() {
        audioServiceUtils.abandonAudioFocus(context)
        player?.pause()
        session.isActive = false
        updatePlaybackState()
    }

    /**
     * Resuming is refused while the phone is not idle, so a play request during a call does
     * nothing at all.
     */
    private fun playResume() {
        if (!audioServiceUtils.isTelephoneIdle()) {
            return
        }

        // Focus is requested and the session activated before the player starts, then the state
        // becomes PLAYING if start succeeded.
        audioServiceUtils.requestAudioFocus(context, this)
        session.isActive = true
        player?.start()

        updatePlaybackState()
    }

    /**
     * Only full or transient loss pauses; every other code, including gain and loss where ducking
     * is allowed, goes to playResume, which still checks the phone state.
     */
    override fun onAudioFocusChange(focusChanged: Int) {
        when (focusChanged) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                session.isActive = false
                playPause()
            }
            else -> {
                session.isActive = true
                playResume()
            }
        }

        // The notification is refreshed after either branch.
        postNotification()
    }

    /**
     * The null check keeps repeated calls from registering a second receiver; the receiver pauses
     * playback when audio becomes noisy.
     */
    private fun registerHeadsetReceiver() {
        if (headsetConnectionReceiver == null) {
            headsetConnectionReceiver = HeadsetConnectionReceiver {
                playPause()
            }

            val filter = IntentFilter().apply {
                addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            }

            context.registerReceiver(headsetConnectionReceiver, filter)
        }
    }

    inner class IncomingHandler : Handler.Callback {

        /**
         * Returns true for every message, unknown codes included, so the Handler's own
         * handleMessage is never reached.
         */
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_PLAYER_UNKNOWN_ERROR -> session.sendSessionEvent(
                    SESSION_PLAYER_UNKNOWN_ERROR, null
                )
                // When an article ends, the provider is asked to play the next one if one exists.
                MSG_ARTICLE_COMPLETED -> radioDataProvider?.playNextArticleIfExists()
                MSG_CHECK_TTS_INSTALLED -> session.sendSessionEvent(
                    SESSION_CHECK_TTS_INSTALLED, null
                )
                MSG_ON_LANGUAGE_INSTALLATION_REQUESTED -> session.sendSessionEvent(
                    SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED, null
                )
                MSG_ON_PLAYBACK_PREPARED -> {
                    onPrepared()
                }
                MSG_DURATION_RECALCULATED -> {
                    recalculateDuration()
                }
            }

            return true
        }
    }

    inner class IncomingCallsListener : AudioServiceUtils.IncomingCallsListener {

        /**
         * stateCalling is true while a call is active.
         */
        override fun onCallStateChanged(stateCalling: Boolean) {
            if (stateCalling) {
                // Records whether playback was running; if it was already paused, the end of the
                // call will not start it.
                isPausedByIncomingCall = player?.isPlaying ?: false
                playPause()
            } else if (isPausedByIncomingCall && !stateCalling) {
                // Resumes only when a player exists and is not playing; the flag is cleared after
                // the attempt, so each call leads to at most one resume.
                if (player?.isPlaying == false) {
                    playResume()
                    isPausedByIncomingCall = false
                }
            }
        }
    }

    /**
     * Maps the session's transport controls onto playPause, playResume, provider navigation and
     * player seeks.
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        override fun onStop() {
            super.onStop()
            // Stop pauses playback and stops the service, which ends once no client is bound.
            playPause()
            stopService.invoke()
        }

        override fun onPause() {
            super.onPause()
            playPause()
        }

        override fun onPlay() {
            super.onPlay()
            playResume()
        }

        override fun onSkipToNext() {
            super.onSkipToNext()
            radioDataProvider?.playNextArticle(true)
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            radioDataProvider?.playPrevArticle()
        }

        override fun onFastForward() {
            super.onFastForward()
            player?.apply {
                // Jumps 15 s ahead; for a RadioMediaPlayer at 50000 with a duration of 60000, the
                // target of 65000 is clamped to 60000, while other players get the unclamped
                // target.
                val currentPosition = currentPosition + 15000

                if (currentPosition > duration && player is RadioMediaPlayer) {
                    seekTo(this.duration)
                } else {
                    seekTo(currentPosition)
                }
                updatePlaybackState()
            }
        }

        override fun onRewind() {
            super.onRewind()
            player?.apply {
                // Jumps 15 s back; at 10000 the target is -5000, which becomes 0 for a
                // RadioMediaPlayer and is passed as it is to other players.
                val currentPosition = currentPosition - 15000

                if (currentPosition < 0 && player is RadioMediaPlayer) {
                    seekTo(0L)
                } else {
                    seekTo(currentPosition)
                }
                updatePlaybackState()
            }
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            // Seeks and then publishes the new position so clients stop projecting from the old
            // one.
            player?.seekTo(pos)
            updatePlaybackState()
        }

        override fun onSetPlaybackSpeed(speed: Float) {
            super.onSetPlaybackSpeed(speed)
            // The float speed is truncated to an Int before it is used as the speech rate, so 1.5
            // becomes 1.
            player?.setSpeechRate(speed.toInt())
            updatePlaybackState()
        }

        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            super.onCommand(command, extras, cb)
            // Only the first init builds the provider and the player; later init commands are
            // ignored while radioDataProvider is set.
            if (command == "COMMAND_INIT_RADIO_PROVIDER") {
                if (radioDataProvider == null) {
                    val cid = extras?.getString("issue_cid")
                    val articleId = extras?.getString("issue_article_id")
                    // Missing extras, or extras holding issue_cid, select an issue provider;
                    // otherwise a shared object looked up by key picks a home-feed or
                    // single-article provider.
                    if (extras == null || extras.containsKey("issue_cid")) {
                        val radioPreconditions = RadioPreconditions(
                            jumpToArticle = articleId,
                            jumpToPage = extras?.getInt("issue_page", 0) ?: 0
                        )
                        // Parses issue_date as yyyyMMdd; any exception, including one for a
                        // missing date, falls back to the current date.
                        val date = try {
                            SimpleDateFormat(
                                "yyyyMMdd", Locale.US
                            ).parse(extras?.getString("issue_date"))
                        } catch (e: Exception) {
                            Date()
                        }
                        val service = ServiceLocator.getInstance().run {
                            // Looks the service up by name; the method name implies a default when
                            // the name is absent.
                            serviceManager.getByNameOrDefault(extras?.getString("issue_service_name"))
                        }

                        radioDataProvider = IssueRadioDataProvider(
                            ServiceLocator.getInstance().myLibraryCatalog.findItem(cid, date),
                            service,
                            radioRepository,
                            cid,
                            date,
                            radioPreconditions
                        )
                    } else {
                        // Bundle.getInt returns 0 when shared_object_key is absent.
                        val dataProvider = extras.getInt("shared_object_key").let { key ->
                            ServiceLocator.getInstance().navigationController
                                .getSharedObject<Any>(key)
                        }
                        // Any other object type leaves radioDataProvider null, so the later
                        // provider steps are skipped and a RadioMediaPlayer is still created.
                        when (dataProvider) {
                            is DataProvider -> {
                                radioDataProvider =
                                    HomeFeedRadioDataProvider(articleId,
                                        dataProvider,
                                        SmartFlowConfig.getInstance().value?.radioAudioUrl
                                    )
                            }
                            is Article -> {
                                radioDataProvider = SingleArticleRadioDataProvider(dataProvider)
                            }
                        }
                    }

                    player = if (radioDataProvider?.isUseTts == true) {
                        RadioTtsPlayer(Handler(IncomingHandler()))
                    } else {
                        RadioMediaPlayer(Handler(IncomingHandler()))
                    }

                    // For each article change except NothingToPlay, the duration is reset, the
                    // player's source is swapped, BUFFERING is reported and metadata is published
                    // with a duration of 0 until onPrepared or recalculateDuration sets it.
                    radioDataProvider?.onArticleChanged { event ->
                        if (event.reason != NothingToPlay) {
                            articleDuration = 0
                            article = event.article
                            player?.apply {
                                reset()
                                setDataSource(context, event.article)
                            }
                            updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                            updateMetadata(event.article)
                        }
                    }

                    // The player is initialised after the article listener is attached and before
                    // data loading starts.
                    initPlayer()

                    radioDataProvider?.apply {
                        // Publishes the new provider on the event bus for other components.
                        RxBus.getDefault().postEvent(DataProviderEvent(this))
                    }

                    // Playback of the current article starts only when loading succeeds.
                    radioDataProvider?.getData(
                        {
                            radioDataProvider?.playCurrentArticle()
                        },
                        {
                            // Load errors are ignored
                        }
                    )
                }
            } else
                if (command == "COMMAND_TTS_FORCE_ENGLISH") {
                    // Initialises the player again with English forced.
                    initPlayer(true)
                } else if (command == "COMMAND_TTS_INIT") {
                    // The voice data is there now: the player starts again in the issue's language.
                    initPlayer()
                }
        }
    }
}
