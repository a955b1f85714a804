/*
 * Builds a media-style notification for a media session from its controller's current metadata and
 * playback state, or returns nothing when either is missing. Previous- and next-article actions
 * sit on either side of a middle action that switches between pause and play. Every action, and
 * the cancel button, is a media-button pending intent, so taps go back to the session as transport
 * actions and are not handled here. The title, subtitle, artwork and tap target all come from the
 * session.
 */
package com.evsanor.pressreader.android.radio.v2.ui.notification

import android.app.Notification
import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.evsanor.pressreader.android.radio.R

@Suppress("JoinDeclarationAndAssignment")
object MediaNotificationHelper {

    fun createNotification(context: Context, session: MediaSessionCompat): Notification? {
        val mediaController: MediaControllerCompat = session.controller
        val mediaMetadata = mediaController.metadata
        val playbackState = mediaController.playbackState

        // Callers get null instead of an empty notification. Nothing is built until the session
        // has both metadata and a playback state.
        if (mediaMetadata == null || playbackState == null) {
            return null
        }

        val pendingPause: NotificationCompat.Action
        // Any state other than playing, including paused, buffering or stopped, offers Play.
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            pendingPause = NotificationCompat.Action(
                R.drawable.ic_pause_black_24dp,
                context.getString(R.string.label_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_PAUSE
                )
            )
        } else {
            pendingPause = NotificationCompat.Action(
                R.drawable.ic_play_arrow_black_24dp,
                context.getString(R.string.label_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    context,
                    PlaybackStateCompat.ACTION_PLAY
                )
            )
        }

        val description = mediaMetadata.description
        // On Android 8 and later the notification appears only if a channel with this id has been
        // created.
        val builder = NotificationCompat.Builder(context, "com.evsanor.pressreader.android.channel_radio")
        builder.apply {
            setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(2)
                    .setMediaSession(session.sessionToken)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context, PlaybackStateCompat.ACTION_STOP
                        )
                    )
            )

            addAction(
                NotificationCompat.Action(
                    R.drawable.ic_skip_previous_black_24dp,
                    context.getString(R.string.radio_prev_article),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    )
                )
            )
            addAction(pendingPause)
            addAction(
                NotificationCompat.Action(
                    R.drawable.ic_skip_next_black_24dp,
                    context.getString(R.string.radio_next_article),
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        context,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    )
                )
            )

            setSmallIcon(R.drawable.logo_statusbar)
            setColor(context.resources.getColor(R.color.pressreader_main_green))
            setShowWhen(false)
            // Tapping the notification body launches the session's activity intent.
            setContentIntent(mediaController.sessionActivity)
            setContentTitle(description.title)
            setContentText(description.subtitle)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            if (description.iconBitmap != null) {
                setLargeIcon(description.iconBitmap)
            }
        }

        return builder.build()
    }
}
