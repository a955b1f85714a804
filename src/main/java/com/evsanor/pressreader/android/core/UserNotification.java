/*
 * Shows dialogs and posts system notifications for the app. Progress and alert dialogs are wrapped
 * so that failures while showing or dismissing them are logged instead of thrown. An alert
 * requested for a closing activity becomes a dialog that never shows, and the case is reported as
 * a handled crash. Notifications are built by getNotificationBuilder around a pending intent that
 * opens the main activity, and they are posted to one of four channel IDs. createChannels must run
 * before posting on Android 8 and later, because it registers those channels with the system.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.PendingIntentUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserNotification {
    public static final String CHANNEL_DEFAULT = "com.evsanor.pressreader.android.channel";
    public static final String CHANNEL_RADIO = "com.evsanor.pressreader.android.channel_radio";
    public static final String CHANNEL_DOWNLOAD = "com.evsanor.pressreader.android.channel_download";
    public static final String CHANNEL_BREAKING_NEWS =
            "com.evsanor.pressreader.android.channel_breaking_news";
    /**
     * Sentinel style ID that tells createAlertDialog to use the builder without an explicit theme.
     */
    private static final int NO_STYLE = -1;

    @Inject
    public UserNotification() {
    }

    public final ProgressDialog showProgressDialog(Context context, CharSequence message) {
        return showProgressDialog(context, "", message, true, true, null);
    }

    public final ProgressDialog showProgressDialog(Context context, CharSequence message,
                                                   DialogInterface.OnCancelListener cancelListener) {
        return showProgressDialog(context, "", message, true, true, cancelListener);
    }

    /**
     * Always returns a dialog. If building or showing the themed dialog throws, a plain, unshown
     * ProgressDialog is returned instead, so callers can call dismiss without a null check.
     */
    public ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
                                             boolean indeterminate, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog;
        try {
            dialog = new ProgressDialog(new ContextThemeWrapper(context,
                    R.style.Theme_Pressreader_Info_Dialog_Alert)) {
                @Override
                public void dismiss() {
                    try {
                        super.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIndeterminate(indeterminate);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            dialog = new ProgressDialog(context) {
                @Override
                public void dismiss() {
                    try {
                        super.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return dialog;
    }

    /**
     * When the context's activity is finishing, the problem is logged and reported, and an
     * AlertDialog whose show does nothing is returned. Callers can still call show on the result
     * unchanged. A null activity skips this check.
     */
    public AlertDialog createAlertDialog(Context context, int styleResId, String title, String message) {
        final Activity activity = NavigationController.getActivity(context);

        if (activity != null && activity.isFinishing()) {
            // The message includes the title, the message text, the context and the current
            // thread's stack, to help locate the caller in crash reports.
            RuntimeException e = new RuntimeException("Trying to show alert withing closed activity. " +
                    title + " " + message + " " + context + " Stack: " +
                    getStackTrace(Thread.currentThread()));

            e.printStackTrace();
            ServiceLocator.getInstance()
                    .getCrashReportService()
                    .sendHandledException(e);

            return new AlertDialog(context) {
                @Override
                public void show() {
                }
            };
        }

        AlertDialog.Builder builder;
        if (styleResId != NO_STYLE) {
            builder = new AlertDialog.Builder(context, styleResId);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        return builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    // The only button is OK, and it just closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    public AlertDialog createAlertDialog(Context context, String title, String message) {
        return createAlertDialog(context, NO_STYLE, title, message);
    }

    public AlertDialog.Builder createThemedAlertDialog(Context context) {
        return createThemedAlertDialog(context, R.style.Theme_Pressreader);
    }

    /**
     * The style is applied through a ContextThemeWrapper, so the returned builder takes its theme
     * from the wrapped context.
     */
    private AlertDialog.Builder createThemedAlertDialog(Context context, int styleResId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, styleResId);
        return new AlertDialog.Builder(contextThemeWrapper);
    }

    /**
     * A later call with the same id replaces this notification, and removeNotification with that
     * id clears it.
     */
    public void createNotification(Context context, String subject, String message, int id) {
        NotificationCompat.Builder b = getNotificationBuilder(context, null, null, subject, message, CHANNEL_DEFAULT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, b.build());
    }

    public NotificationCompat.Builder getNotificationBuilder(Context context, Uri uri, String mainFragmentTag,
                                                             String subject, String message, String channelId) {
        // The intent opens the main activity with CLEAR_TOP and ACTION_VIEW, and carries the uri
        // as its data, which may be null.
        Intent mainViewIntent = ServiceLocator.getInstance().getNavigationController().getMainActivity();
        mainViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainViewIntent.setData(uri);
        mainViewIntent.setAction(Intent.ACTION_VIEW);

        // Only https links whose authority is one of the two listed hosts get the extra link data
        // and the flag that requests a fresh session.
        if (uri != null && uri.getScheme() != null && uri.getAuthority() != null &&
                uri.getScheme().equals("https") &&
                (uri.getAuthority().equals("shortlink.example") || uri.getAuthority().equals("shortlink-alternate.example"))) {
            mainViewIntent.putExtra("branch", uri);
            // Don't re-use the branch.io session
            mainViewIntent.putExtra("branch_force_new_session", true);
        }
        if (mainFragmentTag != null) {
            mainViewIntent.putExtra("forceOpenViewController", mainFragmentTag);
        }

        // The request code is the sum of the hash codes of uri and tag, so different link and tag
        // pairs get separate pending intents instead of replacing one another. With both null the
        // code is 0, and a large sum simply wraps as int arithmetic does.
        int requestcode = 0;
        if (uri != null) {
            requestcode += uri.hashCode();
        }
        if (mainFragmentTag != null) {
            requestcode += mainFragmentTag.hashCode();
        }
        // FLAG_ONE_SHOT makes the pending intent usable only once, and the immutable flag comes
        // from the shared helper.
        PendingIntent mainViewPendingIntent = PendingIntent.getActivity(
                context,
                requestcode,
                mainViewIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntentUtils.INSTANCE.getImmutableFlag());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        builder.setContentTitle(subject)
                .setSmallIcon(R.drawable.logo_statusbar)
                .setColor(context.getResources().getColor(R.color.pressreader_main_green))
                .setAutoCancel(true)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle(builder).bigText(message).setBigContentTitle(subject))
                .setContentIntent(mainViewPendingIntent);
        return builder;
    }

    public void removeNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Builds one line per frame holding the class, the method and the line. If reading the stack
     * throws, the result is an empty string.
     */
    private static String getStackTrace(Thread t) {
        StackTraceElement[] stackTrace = null;

        try {
            stackTrace = t.getStackTrace();
        } catch (Throwable e) {
            // stack trace unavailable, return an empty string
        }

        String stackTraceString = "";
        if (stackTrace != null) {
            for (int i = 0; i < stackTrace.length; i++) {
                stackTraceString += stackTrace[i].getClassName() + " Method " +
                        stackTrace[i].getMethodName() + " Line=" +
                        stackTrace[i].getLineNumber() + " \n";
            }
        }

        return stackTraceString;
    }

    /**
     * Does nothing before Android 8. Each of the four channels is created only when
     * getNotificationChannel returns null, because a channel's importance and behavior cannot be
     * changed once it is registered, and repeating the call is harmless.
     */
    public static void createChannels(Context context) {
        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // Create the NotificationChannel
                NotificationChannel defaultChannel = notificationManager.getNotificationChannel(CHANNEL_DEFAULT);
                if (defaultChannel == null) {
                    defaultChannel = new NotificationChannel(CHANNEL_DEFAULT,
                            context.getString(R.string.general), NotificationManager.IMPORTANCE_DEFAULT);
                    defaultChannel.enableLights(true);
                    defaultChannel.setLightColor(context.getColor(R.color.pressreader_main_green));

                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    notificationManager.createNotificationChannel(defaultChannel);
                }

                // Radio and download channels use low importance, so their notifications appear
                // without sound.
                NotificationChannel radioChannel = notificationManager.getNotificationChannel(CHANNEL_RADIO);
                if (radioChannel == null) {
                    radioChannel = new NotificationChannel(CHANNEL_RADIO,
                            context.getString(R.string.btn_listen), NotificationManager.IMPORTANCE_LOW);

                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    notificationManager.createNotificationChannel(radioChannel);
                }

                NotificationChannel downloadChannel = notificationManager.getNotificationChannel(CHANNEL_DOWNLOAD);
                if (downloadChannel == null) {
                    downloadChannel = new NotificationChannel(CHANNEL_DOWNLOAD,
                            context.getString(R.string.btn_downloading), NotificationManager.IMPORTANCE_LOW);

                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    notificationManager.createNotificationChannel(downloadChannel);
                }

                NotificationChannel breakingNewsChannel =
                        notificationManager.getNotificationChannel(CHANNEL_BREAKING_NEWS);
                if (breakingNewsChannel == null) {
                    // High importance lets breaking news notifications make a sound and appear as
                    // heads-up notifications.
                    breakingNewsChannel = new NotificationChannel(CHANNEL_BREAKING_NEWS,
                            context.getString(R.string.breaking_news), NotificationManager.IMPORTANCE_HIGH);
                    breakingNewsChannel.setLightColor(context.getColor(R.color.pressreader_main_green));

                    notificationManager.createNotificationChannel(breakingNewsChannel);
                }
            }

            // Set default notification channel ID
            GoogleApiAvailability.getInstance().setDefaultNotificationChannelId(context, CHANNEL_DEFAULT);
        }
    }

}
