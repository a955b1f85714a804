/*
 * Connects a media browser to the given service as soon as it is constructed, and exposes the
 * session's state as LiveData. On connection, a MediaControllerCompat is built from the session
 * token and a callback is registered; the current metadata and playback state are then pushed
 * through that callback once. The callback turns playback state, metadata and custom session
 * events into LiveData values. While playback is running, a main-looper handler re-derives the
 * position every second to publish `playbackProgress`. clear() disconnects and sends stop.
 */
package com.evsanor.pressreader.android.radio.v2.service

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

class RadioServiceConnection(context: Context, serviceComponent: ComponentName) {

    val isConnected = MutableLiveData<Boolean>()
    val playbackState = MutableLiveData<PlaybackStateCompat>()
    val nowPlaying = MutableLiveData<MediaMetadataCompat>()
    val unkownError = MutableLiveData<Boolean>()
    val installTts = MutableLiveData<Boolean>()
    val installTtsLanguage = MutableLiveData<Boolean>()
    val playbackDuration = MutableLiveData<Int>()
    val playbackProgress = MutableLiveData<Int>() // in seconds

    /**
     * This stays null until onConnected, so sendCommand and clear do nothing before a connection
     * exists.
     */
    var mediaController: MediaControllerCompat? = null
        private set

    /**
     * Declared before `mediaBrowser`, because the browser's constructor needs it; connect() in the
     * apply block starts connecting during construction.
     */
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(
        context,
        serviceComponent,
        mediaBrowserConnectionCallback,
        null
    ).apply { connect() }

    /**
     * The defaults are posted asynchronously, so observers see them after construction.
     * installTts, installTtsLanguage, playbackDuration and playbackProgress get no initial value.
     */
    init {
        isConnected.postValue(false)
        playbackState.postValue(EMPTY_PLAYBACK_STATE)
        nowPlaying.postValue(NOTHING_PLAYING)
        unkownError.postValue(false)
    }

    fun subscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        mediaBrowser.subscribe(parentId, callback)
    }

    fun unsubscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        mediaBrowser.unsubscribe(parentId, callback)
    }

    /**
     * The browser disconnects first; the stop command then goes through the controller if one was
     * created.
     */
    fun clear() {
        mediaBrowser.disconnect()
        mediaController?.transportControls?.stop()
    }

    fun sendCommand(command: String, args: Bundle) {
        // No result receiver is passed, so any reply from the service is dropped.
        mediaController?.sendCommand(command, args, null)
    }

    private inner class MediaBrowserConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {

        val mediaControllerCallback = MediaControllerCallback()

        override fun onConnected() {
            // The session token is only valid once connected, which is why the controller is
            // created here.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(mediaControllerCallback)
            }.also {
                // Initial update with the controller's current metadata and playback state
                mediaControllerCallback.onMetadataChanged(it.metadata)
                mediaControllerCallback.onPlaybackStateChanged(it.playbackState)
            }
            isConnected.postValue(true)
        }

        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        private val handler = Handler(Looper.getMainLooper())
        private var lastPlaybackState: PlaybackStateCompat? = null

        /**
         * Worked example: position 30000 ms, last update 10000 ms ago, speed 1.0 gives 40000, then
         * 40.0 after dividing by 1000, and Math.round publishes 40.
         */
        private fun trackPlaybackProgress() {
            lastPlaybackState?.let { state ->
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    val timeDiff = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                    val currentPosition = state.position + timeDiff * state.playbackSpeed

                    playbackProgress.postValue(Math.round(currentPosition / 1000))
                }
            }
            // Reschedules itself every 1000 ms while the stored state is playing. A tick that
            // finds buffering resets the progress to 0, and any other state ends the loop.
            lastPlaybackState?.also {
                if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                    handler.postDelayed({ trackPlaybackProgress() }, 1000)
                } else if (it.state == PlaybackStateCompat.STATE_BUFFERING) {
                    playbackProgress.postValue(0)
                }
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // The state is stored first, because the tracking loop reads `lastPlaybackState`
            // rather than its argument.
            lastPlaybackState = state
            state?.apply {
                if (this.state == PlaybackStateCompat.STATE_PLAYING) {
                    trackPlaybackProgress()
                }
            }
            // A null state is published as EMPTY_PLAYBACK_STATE, so observers never receive null.
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata?.let {
                // The duration key is read as a Long and narrowed to Int.
                playbackDuration.postValue(it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt())
            }
            nowPlaying.postValue(
                if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) {
                    NOTHING_PLAYING
                } else {
                    metadata
                }
            )
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
            // Events are matched by literal name, and unknown events are ignored. These use
            // setValue rather than postValue, and each one only ever sets its flag to true.
            when (event) {
                "SESSION_PLAYER_UNKNOWN_ERROR" -> unkownError.value = true
                "SESSION_CHECK_TTS_INSTALLED" -> installTts.value = true
                "SESSION_ON_LANGUAGE_INSTALLATION_REQUESTED" -> installTtsLanguage.value = true
            }
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {}

        override fun onSessionDestroyed() {
            // A destroyed session is reported like a suspension, so isConnected becomes false
            // while mediaController keeps its old value.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }
    }
}
