/*
 * Forwards the system's audio-becoming-noisy broadcast, sent when audio output is about to move to
 * the speaker, to a callback given at construction.
 */
package com.evsanor.pressreader.android.radio.v2.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HeadsetConnectionReceiver(private val onHeadsetDisconnected: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "android.media.AUDIO_BECOMING_NOISY") {
            onHeadsetDisconnected.invoke()
        }
    }
}
