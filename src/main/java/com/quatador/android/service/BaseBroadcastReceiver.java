/*
 * Turns a received broadcast into a system notification. The receiver forwards the intent
 * unchanged to the JobIntentService class named by intentService(), always under the same job id.
 * That service reads the image URL, alert text and content URL extras, downloads the image
 * synchronously if a URL is present, builds a notification whose tap opens the subclass's activity
 * with the content URL, and posts it. Subclasses supply the icon, color, channel, target activity
 * and the extra name used for the URL. Failures in loading the image or posting the notification
 * are sent to telemetry as non-fatal errors instead of being thrown.
 */
package com.quatador.android.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dralanor.coffeeshop.util.screen.DimenUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.evtevia.kit.service.telemetry.TelemetryServiceDelegate;
import com.squareup.picasso.Picasso;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    /**
     * JobIntentService expects a consistent job id for work sent to a service class, and every
     * subclass here shares this one value.
     */
    private static final int JOB_ID = 1000;

    public BaseBroadcastReceiver() {
        //No action
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The work is handed off because onReceive runs on the main thread, while the image
        // download below blocks.
        JobIntentService.enqueueWork(context, intentService(), JOB_ID, intent);
    }

    protected abstract Class<? extends BaseBroadcastReceiverLoadImageIntentService> intentService();

    public abstract static class BaseBroadcastReceiverLoadImageIntentService extends JobIntentService {
        private static final String TAG = "BaseBroadcastReceiverLoadImageIntentService";
        private static final String EXTRA_IMAGE_URL = "imageUrl";
        private static final String EXTRA_ALERT = "alert";
        private static final String EXTRA_CONTENT_URL = "contentUrl";

        protected BaseBroadcastReceiverLoadImageIntentService() {
            //No action
        }

        @Override
        protected void onHandleWork(@NonNull Intent intent) {
            // With no base context, the whole intent is dropped silently: nothing is logged and no
            // notification is posted.
            Context context = getBaseContext();
            if (context != null) {
                String imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
                String alert = intent.getStringExtra(EXTRA_ALERT);
                String contentUrl = intent.getStringExtra(EXTRA_CONTENT_URL);
                // A null result, whether from a missing URL or a failed download, still yields a
                // notification, just without the big-picture style.
                Bitmap bitmapImage = loadBitmap(context, imageUrl);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String channelId = channelId();

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(smallIcon())
                        .setColor(color(context))
                        .setLargeIcon(null)
                        .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(createPendingIntent(context, contentUrl))
                        .setContentText(alert);

                // The expanded view repeats the alert as summary text under the picture, so the
                // text stays visible when expanded.
                if (bitmapImage != null) {
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(alert).bigPicture(bitmapImage));
                }

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                try {
                    Integer notificationId = getNotificationId(contentUrl, alert);

                    notificationManager.notify(notificationId, notificationBuilder.build());
                } catch (Exception e) {
                    TelemetryServiceDelegate.logNonFatalError(
                            TAG,
                            buildErrorMessage(alert, imageUrl, contentUrl), e);
                }
            }
        }

        protected abstract int smallIcon();

        protected abstract int color(Context context);

        protected abstract String channelId();

        protected abstract Class<?> contentIntent();

        protected abstract String contentIntentExtraUrlName();

        @Nullable
        private Bitmap loadBitmap(Context context, String imageUrl) {
            // Null or empty URLs skip the download entirely, and no error is logged.
            if (!SCRATCHStringUtils.isNullOrEmpty(imageUrl)) {
                try {
                    return Picasso.get()
                            .load(Uri.parse(imageUrl))
                            .resize(DimenUtils.getScreenWidth(context), 0)
                            .onlyScaleDown()
                            .get();
                } catch (Exception e) {
                    TelemetryServiceDelegate.logNonFatalError(
                            TAG,
                            "Could not retrieve bitmap from url: " + imageUrl, e);
                }
            }
            return null;
        }

        private PendingIntent createPendingIntent(Context context, @Nullable String contentUrl) {
            Intent intent = new Intent(context, contentIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(contentIntentExtraUrlName(), contentUrl);
            // Extras do not distinguish PendingIntents, but the data URI does, so notifications
            // with different URLs get separate PendingIntents even though all use request code 0.
            if (contentUrl != null) {
                intent.setData(Uri.parse(contentUrl));
            }

            // FLAG_IMMUTABLE exists only from API 23 (M), so older releases get the one-shot flag
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
        }

        /**
         * A later notification with the same content URL, or with the same alert when no URL is
         * given, gets the same id and replaces the earlier one; with neither present the id is 0.
         * For example, two pushes for one article URL but different text leave only the second
         * visible.
         */
        private Integer getNotificationId(@Nullable String contentUrl, @Nullable String alert) {
            if (contentUrl != null) {
                return contentUrl.hashCode();
            } else if (alert != null) {
                return alert.hashCode();
            }
            return 0;
        }

        /**
         * Null extras appear as the text "null", one field per line.
         */
        private String buildErrorMessage(String alert, String imageUrl, String contentUrl) {
            StringBuilder errorMessage = new StringBuilder(
                    "Exception thrown attempting to show notification.");
            errorMessage.append("\nalert      = ");
            errorMessage.append(alert);
            errorMessage.append("\nimageUrl   = ");
            errorMessage.append(imageUrl);
            errorMessage.append("\ncontentUrl = ");
            errorMessage.append(contentUrl);

            return errorMessage.toString();
        }
    }
}
