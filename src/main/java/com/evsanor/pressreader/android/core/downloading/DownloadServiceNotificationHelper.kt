/*
 * Builds and posts the download service's Android notifications: one ongoing progress notification
 * summed over issues still downloading, a rich notification for an issue with cover images and an
 * Open action, and a plain auto-download notification. updateDownloadNotification lazily creates a
 * single builder kept in a field. On each call it recomputes the totals from the library catalog,
 * then either reposts that builder under the fixed downloading id or cancels it and drops the
 * builder. The issue notifications use the issue id's hash as both notification id and
 * pending-intent request code. Group keys for all three come from getNotificationsGroup.
 */
package com.evsanor.pressreader.android.core.downloading

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropTransformation
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem
import com.evsanor.pressreader.android.core.utils.PendingIntentUtils
import com.evsanor.pressreader.android.di.ServiceLocator
import java.util.Locale

class DownloadServiceNotificationHelper {
    @Volatile
    private var downloadNotification: NotificationCompat.Builder? = null

    /**
     * Synchronized so concurrent download callbacks cannot interleave building, updating and
     * clearing the shared builder.
     */
    @Synchronized
    fun updateDownloadNotification(context: Context, service: Service?) {
        var notificationManager: NotificationManager? = null
        try {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (downloadNotification == null) {
                val serviceLocator = ServiceLocator.getInstance()
                val navigationController = serviceLocator.navigationController
                val intent = navigationController.getMainActivity()

                intent!!.putExtra(
                    "forceOpenViewController",
                    navigationController
                        .viewControllerFactory
                        .myLibraryClassname)
                intent.action = "OPEN LIBRARY"
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    101,
                    intent,
                    PendingIntentUtils.immutableFlag)

                // In SDK mode the notification gets no tap action at all.
                val isSdkMode = serviceLocator.appConfiguration
                    .appMode
                    .isSdkMode
                downloadNotification = NotificationCompat.Builder(
                    context,
                    "com.evsanor.pressreader.android.channel_download")
                    .setContentTitle(context.getString(R.string.pr_downloading_notification_text))
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentIntent(if (isSdkMode) null else pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setGroup(getNotificationsGroup(DownloadService.NOTIFICATIONS_GROUP_DOWNLOADING))
            }
            val myLibrary = ServiceLocator.getInstance().myLibraryCatalog
            val albums = myLibrary.items
            var consolidatedProgress = 0
            var count = 0
            val issueNames = StringBuilder()
            var maxProgress = 0
            // Counts only items that are downloading, are not advice entries and are not yet
            // ready. Each one adds its progress against a ceiling of 100 and its title to a
            // comma-separated list.
            for (album in albums) {
                if (album.isDownloading && !album.isAdvice && !album.isReady) {
                    if (count > 0) {
                        issueNames.append(", ")
                    }
                    consolidatedProgress += album.progress
                    maxProgress += 100
                    count++
                    issueNames.append(album.title)
                }
            }

            // Example: two issues at 40 and 70 give progress 110 of 200, number 2 and text "A, B".
            // Once every counted issue reaches 100 the sums are equal, so the else branch cancels
            // instead of showing a full bar.
            if (maxProgress > 0 && consolidatedProgress < maxProgress && count > 0) {
                downloadNotification
                    ?.setProgress(maxProgress, consolidatedProgress, false)
                    ?.setContentText(issueNames.toString())
                    ?.setNumber(count)
                // The fixed id makes each update replace the same notification instead of
                // stacking new ones.
                notificationManager?.notify(DownloadService.NOTIFICATION_DOWNLOADING_ID, downloadNotification?.build())
            } else {
                // Dropping the builder means the next active download starts from a freshly built
                // notification.
                downloadNotification = null
                notificationManager?.cancel(DownloadService.NOTIFICATION_DOWNLOADING_ID)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Show user notification that new issue is available.
     */
    fun showRichNotification(context: Context, item: MyLibraryItem) {
        if (!item.isShowRichNotification) {
            return
        }

        val serviceLocator = ServiceLocator.getInstance()
        val navigationController = serviceLocator.navigationController
        val mBuilder = serviceLocator.userNotification
            .getNotificationBuilder(
                serviceLocator.context,
                null,
                navigationController
                    .viewControllerFactory
                    .myLibraryClassname,
                item.title,
                item.getIssueDateString(
                    context.getString(R.string.date_format_1),
                    Locale.getDefault()),
                "com.evsanor.pressreader.android.channel_download")

        // Both images load synchronously through Glide's blocking get(), which is intended for
        // background threads. Any failure is caught, so the notification still posts, just without
        // images.
        try {
            val target = GlobalConfiguration.getDimensionSize(64)
            var thumb = Glide.with(context)
                .asBitmap()
                .load(item.thumbnailFile)
                .into(target, target)
                .get()
            mBuilder.setLargeIcon(thumb)
            // The big picture uses the local thumbnail file when no URL comes back for this width.
            // It is top-cropped into a 2:1 box; for example, a width of 900 gives a height of 450.
            val width = GlobalConfiguration.getDimensionSize(450)
            val url = item.getThumbnailUrls(width)
            val source = if (TextUtils.isEmpty(url)) item.thumbnailFile else url
            thumb = Glide.with(context)
                .asBitmap()
                .load(source)
                .apply(RequestOptions().transform(TopCropTransformation()))
                .into(width, width / 2)
                .get()
            mBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(thumb))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // ACTION_VIEW with FLAG_ACTIVITY_CLEAR_TOP opens this issue's newspaper view.
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        val navigationIntent = ServiceLocator.getInstance().navigationController
            .getNewspaperView(item)
        navigationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        navigationIntent.action = Intent.ACTION_VIEW
        // Keying the request code and notification id on the issue id keeps different issues from
        // overwriting each other's intents, while a repeat for the same issue replaces its own
        // entry.
        val pendingIntent = PendingIntent.getActivity(
            context,
            item.issueId.hashCode(),
            navigationIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntentUtils.immutableFlag)
        mBuilder.addAction(
            0,
            context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()),
            pendingIntent)
        mBuilder.setContentIntent(pendingIntent)
        mBuilder.setAutoCancel(true)
        mBuilder.setGroup(getNotificationsGroup(DownloadService.NOTIFICATIONS_GROUP_ISSUE))
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            item.issueId.hashCode(),
            mBuilder.build())
        item.isShowRichNotification = false// prevent notification fire twice
    }

    /**
     * Show user notification that new issue is available.
     */
    fun showAutoPauseNotification(context: Context, item: MyLibraryItem) {
        // Posts nothing when appMode's fifth component is true.
        if (ServiceLocator.getInstance().appConfiguration.appMode.component5()) {
            return
        }

        val serviceLocator = ServiceLocator.getInstance()
        val navigationController = serviceLocator.navigationController
        val mBuilder = serviceLocator.userNotification
            .getNotificationBuilder(
                serviceLocator.context,
                null,
                navigationController
                    .viewControllerFactory
                    .myLibraryClassname,
                context.getString(R.string.auto_download_issue_available,
                    item.title),
                item.getIssueDateString(
                    context.getString(R.string.date_format_1),
                    Locale.getDefault()),
                "com.evsanor.pressreader.android.channel_download")

        // Unlike the rich notification, this sets no images or content intent here, so tap
        // behaviour is whatever getNotificationBuilder configured.
        mBuilder.setAutoCancel(true)
        mBuilder.setGroup(getNotificationsGroup(DownloadService.NOTIFICATIONS_GROUP_ISSUE))
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            item.issueId.hashCode(),
            mBuilder.build())
    }

    /**
     * Create different group.
     */
    private fun getNotificationsGroup(groupType: Int): String {
        // Any other value gets the default suffix. Each group is prefixed with the app name.
        val appName = ServiceLocator.getInstance().appConfiguration.appName
        // Example: an appName of "Reader" with NOTIFICATIONS_GROUP_ISSUE yields "Reader.issue", so
        // issue notifications stack apart from the downloading progress group.
        return when (groupType) {
            DownloadService.NOTIFICATIONS_GROUP_ISSUE -> "$appName.issue"
            DownloadService.NOTIFICATIONS_GROUP_DOWNLOADING -> "$appName.downloading"
            else -> appName + ".default"
        }
    }
}
