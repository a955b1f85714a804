/*
 * Watches phone call state and manages audio focus for audio playback. On construction it
 * registers a PhoneStateListener with TelephonyManager, and each call state change reaches the one
 * IncomingCallsListener set through listenForIncomingCalls as a single boolean. requestAudioFocus
 * wraps the caller's listener in one OnAudioFocusChangeListener kept in focusChangeListener and
 * abandons any earlier one first, so this object holds at most one focus request.
 * abandonAudioFocus releases it, and onDestroy unregisters the phone listener.
 */
package com.evsanor.pressreader.android.radio.service

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.permissions.PermissionHelper

class AudioServiceUtils(private val context: Context) {

    private var telephonyManager: TelephonyManager? = null
    private var incomingCallsListener: IncomingCallsListener? = null
    private var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            // Ringing and off-hook both map to true and idle maps to false, so the listener only
            // learns whether a call is under way.
            incomingCallsListener?.onCallStateChanged(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING)
        }
    }

    interface IncomingCallsListener {
        fun onCallStateChanged(stateCalling: Boolean)
    }

    interface AudioServiceListener {
        fun onAudioFocusChange(focusChange: Int)
    }

    init {
        try {
            // Failures are logged and not rethrown, so construction always succeeds; if the lookup
            // or the listen call throws, no call state events reach the listener.
            telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        } catch (e: Exception) {
            Timber.w("AudioServiceUtils", e)
        }
    }

    fun listenForIncomingCalls(listener: IncomingCallsListener?) {
        this.incomingCallsListener = listener
    }

    /**
     * Only the forwarding target is cleared; the telephony registration stays until onDestroy.
     */
    fun stopListeningForCalls() {
        this.incomingCallsListener = null
    }

    fun onDestroy() {
        try {
            telephonyManager?.run {
                if (telephonyManager != null) {
                    telephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                }
            }
        } catch (e: Exception) {
            Timber.w("AudioServiceUtils", "Exception in onDestroy: $e")
        }
    }


    fun isTelephoneIdle(): Boolean {
        // Without READ_PHONE_STATE this reports idle; with it, the result is true only when
        // callState is CALL_STATE_IDLE, and false when telephonyManager is null.
        return !PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                || (telephonyManager?.callState == TelephonyManager.CALL_STATE_IDLE)
    }

    fun requestAudioFocus(context: Context, audioServiceListener: AudioServiceListener?) {
        requestAudioFocusInternal(context, audioServiceListener)
    }


    private fun requestAudioFocusInternal(context: Context, listener: AudioServiceListener?) {
        // Releasing the earlier wrapper first means AudioManager never holds two listeners from
        // this object.
        if (null != focusChangeListener) {
            abandonAudioFocus(context)
        }

        // A new wrapper is built on each request, and abandonAudioFocus later needs this same
        // instance.
        focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            listener?.onAudioFocusChange(focusChange)
        }

        requestAudioFocus(context)
    }

    private fun requestAudioFocus(context: Context) {
        // Asks for permanent focus (AUDIOFOCUS_GAIN) on STREAM_MUSIC; the returned grant result is
        // not checked, so the listener hears only later focus changes.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Request audio focus
        audioManager.requestAudioFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    fun abandonAudioFocus(context: Context) {
        abandonAudioFocusInternal(context)
    }

    private fun abandonAudioFocusInternal(context: Context) {
        if (null != focusChangeListener) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.abandonAudioFocus(focusChangeListener)
        }
        // The field is cleared even when nothing was held, so repeated abandon calls do nothing
        // further.
        focusChangeListener = null;
    }


}
