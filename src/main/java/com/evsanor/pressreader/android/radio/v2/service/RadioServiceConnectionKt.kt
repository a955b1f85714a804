/*
 * Provides the default values RadioServiceConnection publishes before real data arrives: a
 * STATE_NONE playback state at position 0 and speed 0, and metadata with duration 0.
 */
@file:JvmName("RadioServiceConnectionKt")

package com.evsanor.pressreader.android.radio.v2.service

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
    .build()
