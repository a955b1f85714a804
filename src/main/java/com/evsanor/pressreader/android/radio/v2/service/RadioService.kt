/*
 * Runs the radio playback as a media browser service whose session is driven by a
 * MediaSessionConnector. onCreate injects the repository, creates an active MediaSessionCompat,
 * publishes its token, and then hands the connector callbacks for stopping the service, posting
 * the notification, and entering or leaving the foreground. The `_serviceInStartedState` flag is
 * shared by the start and stop callbacks, so `startForegroundService` is called once per started
 * period. Browsing always yields an empty root and no children, so clients only use the service
 * for its session token. onDestroy releases the session and the connector and removes the
 * notification.
 */
package com.evsanor.pressreader.android.radio.v2.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import com.evsanor.pressreader.android.BaseActivity
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.core.utils.PendingIntentUtils
import com.evsanor.pressreader.android.radio.net.RadioRepository
import com.evsanor.pressreader.android.radio.v2.di.RadioComponent
import com.evsanor.pressreader.android.radio.v2.ui.notification.MediaNotificationHelper
import javax.inject.Inject

class RadioService : MediaBrowserServiceCompat() {

    companion object {
        const val NOTIFICATION_ID = 10001
        private const val TAG = "RadioService"
    }

    @Inject
    lateinit var radioRepository: RadioRepository
    /**
     * Set by the startForeground callback and cleared by the stopService callback, so repeated
     * foreground requests only refresh the notification.
     */
    private var _serviceInStartedState = false

    private lateinit var sessionConnector: MediaSessionConnector
    private var notificationManager: NotificationManagerCompat? = null
    private lateinit var mediaSession: MediaSessionCompat

    override fun onCreate() {
        super.onCreate()

        // Must run before the connector is built below, because it reads `radioRepository`.
        RadioComponent.component.inject(this)

        // Prefers reopening the top activity class with SINGLE_TOP and CLEAR_TOP, so an existing
        // instance is reused. Otherwise it falls back to the package launch intent; if neither
        // exists, the session activity is null.
        val sessionActivityPendingIntent = BaseActivity.topActivityClass?.let {
            val sessionIntent = Intent(applicationContext, it)
            sessionIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentUtils.mutableFlag)
        } ?: run {
            val packageManager: PackageManager? = packageManager
            packageManager?.run {
                val launchIntent = getLaunchIntentForPackage(packageName)
                launchIntent?.let {
                    PendingIntent.getActivity(this@RadioService, 0, it, PendingIntentUtils.mutableFlag)
                }
            }
        }
        notificationManager = NotificationManagerCompat.from(this)

        mediaSession = MediaSessionCompat(this, TAG).apply {
            setSessionActivity(sessionActivityPendingIntent)
            isActive = true
        }
        // Connecting browsers receive this token, so it has to be set here in onCreate.
        sessionToken = mediaSession.sessionToken

        // stopService uses stopForeground(false) and then cancels explicitly, then resets the
        // started flag so a later play request starts the service again.
        sessionConnector = MediaSessionConnector(
            baseContext,
            mediaSession,
            radioRepository,
            stopService = {
                stopForeground(false)
                notificationManager?.cancel(NOTIFICATION_ID)
                _serviceInStartedState = false
                stopSelf()
            },
            postNotification = {
                postNotification()
            },
            startForeground = { notification ->
                if (!_serviceInStartedState) {
                    // This runs only on the first request after a stop; the startForeground call
                    // below must follow to satisfy the foreground-service contract.
                    ContextCompat.startForegroundService(this, Intent(this, RadioService::class.java))
                    _serviceInStartedState = true
                }
                notification?.also {
                    // Q and later take the media-playback service type. On S and later, a start
                    // that the system refuses is logged instead of crashing, and the service stays
                    // started without being foreground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                startForeground(
                                    NOTIFICATION_ID,
                                    it,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
                                )
                            } catch (e: ForegroundServiceStartNotAllowedException) {
                                Timber.e(TAG, e)
                            }
                        } else {
                            startForeground(
                                NOTIFICATION_ID,
                                it,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
                            )
                        }
                    } else {
                        // Before Q, the overload without a service type is used.
                        startForeground(NOTIFICATION_ID, it)
                    }
                }
            },
            stopForeground = {
                stopForeground(false)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the private cleanup rather than the connector's stopService callback, so stopSelf
        // and the started flag are not touched here.
        stopService()
    }

    private fun stopService() {
        // The session is deactivated before release, and the connector is destroyed after it.
        mediaSession.isActive = false
        mediaSession.release()
        sessionConnector.destroy()
        stopForeground(false)
        notificationManager?.cancel(NOTIFICATION_ID)
    }

    /**
     * Returns null without posting anything when the helper builds no notification; the
     * startForeground callback then skips entering the foreground.
     */
    private fun postNotification(): Notification? {
        val notification = MediaNotificationHelper.createNotification(this, mediaSession)
        notification?.also {
            notificationManager?.notify(NOTIFICATION_ID, it)
        }
        return notification
    }

    //region Browser Service methods
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // A null result means no browsable children for any parent id.
        result.sendResult(null)
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        // Every client gets the same empty root, with its own hints echoed back.
        return BrowserRoot(EMPTY_ROOT, rootHints)
    }
    //endregion
}
