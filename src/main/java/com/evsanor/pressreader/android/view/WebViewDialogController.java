/*
 * Turns commands sent by a page in WebViewDialog into app actions. onCallInvoked accepts URLs that
 * contain call?, splits out their parameters and posts the work to the shared handler.
 * handleWebViewRequest then dispatches on the cmd value to authorization, registration, the local
 * store, a learn-more page or a remind-me notification. The controller reaches the dialog only
 * through its listener, so page loads, hiding and cancelling have no effect until one is set. The
 * dialog in turn sets canHandleCloseDialog and reads redirectToExternalBrowser.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bluelinelabs.conductor.Router;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.resources.ResourceUrl;
import com.evsanor.pressreader.android.core.utils.PendingIntentUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.ConductorActivity;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.utils.webserver.HttpLocalWebServerBase;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class WebViewDialogController {

    /**
     * Used both as the request code of the notification's PendingIntent and as the notification
     * id, so a repeated reminder replaces the earlier one.
     */
    private static final int TRIAL_ID = 0x1f4;
    private final Activity activity;
    /**
     * Set by the dialog; when false, closeDialog commands are ignored.
     */
    public boolean canHandleCloseDialog = true;
    /**
     * Read by the dialog's WebViewClient to decide whether link clicks go to an external browser.
     */
    public boolean redirectToExternalBrowser;
    private WebViewDialogControllerListener listener;
    /**
     * Network subscription made by onRemindMe; disposed on the first connected event.
     */
    private Disposable mNetworkChangeListener;

    public WebViewDialogController(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WebViewDialogControllerListener listener) {
        this.listener = listener;
    }

    public void onCallInvoked(String url) {
        // URLs without call? are ignored. The cmd entry is removed from the parameter map, so the
        // handler receives it separately and the map holds only the other parameters.
        if (!url.contains("call?"))
            return;

        final Map<String, String> params = HttpLocalWebServerBase.getUrlParams(url);
        // The call may come from the JS thread, so handle it on the handler's thread
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                handleWebViewRequest(params.remove("cmd"), params);
            }
        });
    }

    /**
     * Commands match case-insensitively. Most commands end by hiding the dialog, and unknown ones
     * do too. The two free-trial commands and learnMore keep it open. closeDialog returns early
     * when closing is not allowed, leaving the dialog shown; otherwise it cancels and then hides.
     */
    private void handleWebViewRequest(String cmd, Map<String, String> params) {
        if (TextUtils.isEmpty(cmd))
            return;

        boolean hideDialog = true;
        if (cmd.equalsIgnoreCase("activateFreeTrial") || cmd.equalsIgnoreCase("continueFreeTrial")) {
            hideDialog = false;
        } else if (cmd.equalsIgnoreCase("authorize")) {
            onAuthorize();
        } else if (cmd.equalsIgnoreCase("learnMore")) {
            hideDialog = false;
            onLearnMore();
        } else if (cmd.equalsIgnoreCase("remindMe")) {
            onRemindMe();
        } else if (cmd.equalsIgnoreCase("register")) {
            onRegister();
        } else if (cmd.equalsIgnoreCase("closeDialog")) {
            if (!canHandleCloseDialog)
                return;

            if (listener != null)
                listener.cancelDialog();
        } else if (cmd.equalsIgnoreCase("ok")) {
            onGotoLocalStore();
        }

        if (hideDialog)
            hide();
    }

    private void hide() {
        if (listener != null)
            listener.hide();
    }

    public void loadPage(String url) {
        if (listener != null)
            listener.loadPage(url);
    }

    public void loadPage(int res) {
        if (listener != null)
            listener.loadPage(res);
    }

    /**
     * Hides the dialog, then opens the local store through the main Conductor router. For an
     * activity of any other type, only the hide happens.
     */
    private void onGotoLocalStore() {
        hide();
        if (activity instanceof ConductorActivity) {
            Router router = NavigationController.getConductorMainRouter(activity);
            ServiceLocator.getInstance().getNavigationController().openLocalStore(router);
        }
    }

    /**
     * Hides at once and waits for connectivity, at which point onConnected posts a reminder
     * notification.
     */
    private void onRemindMe() {
        mNetworkChangeListener = NetworkConnectionManager.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isConnected) throws Exception {
                onConnected(isConnected);
            }
        });
        hide();
    }

    /**
     * Loads the offline learn-more page in the same dialog, adding it to history so that Back
     * returns to the previous page.
     */
    private void onLearnMore() {
        this.loadPage(ResourceUrl.DIALOGS.getLearnMoreOffine().getAbsolutePath());
    }

    private void onAuthorize() {
        ServiceLocator.getInstance().getNavigationController().openAuthorization(activity);
    }

    /**
     * Records a page view, then opens registration on the dialog router of the activity's
     * Conductor host.
     */
    private void onRegister() {
        ServiceLocator.getInstance().getAnalyticsTracker().pageView("/trial/special_offer/join");
        Router router = NavigationController.getConductorActivity(activity).getDialogRouter();
        ServiceLocator.getInstance().getNavigationController().openRegistration(router, true);
    }

    /**
     * Disconnected events are ignored and the subscription stays active. The first connected event
     * disposes it and posts the reminder.
     */
    private void onConnected(boolean isNetworkConnected) {
        if (isNetworkConnected) {
            if (mNetworkChangeListener != null)
                mNetworkChangeListener.dispose();

            final String appName = ServiceLocator.getInstance().getContext().getString(R.string.app_name);
            String notificationMessage = ServiceLocator.getInstance().getContext().getString(R.string.start_your_pressreader_trial, ServiceLocator.getInstance().getContext().getString(R.string.app_name));

            Intent notificationIntent = ServiceLocator.getInstance().getNavigationController().getMainActivity();
            // CLEAR_TOP with SINGLE_TOP brings an existing main activity instance forward instead
            // of stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(ServiceLocator.getInstance().getContext().getApplicationContext(), TRIAL_ID, notificationIntent, PendingIntentUtils.INSTANCE.getImmutableFlag());

            // Auto-cancel removes the notification when it is tapped, and only-alert-once keeps a
            // replacement from alerting again. On platforms with notification channels, the named
            // channel must already exist for the notification to appear.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(ServiceLocator.getInstance().getContext(), "com.evsanor.pressreader.android.channel")
                            .setContentTitle(appName)
                            .setContentText(notificationMessage)
                            .setSmallIcon(R.drawable.logo_statusbar)
                            .setColor(activity.getResources().getColor(R.color.pressreader_main_green))
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) ServiceLocator.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(TRIAL_ID, builder.build());
        }
    }

    public void release() {
    }

    /**
     * Callbacks the dialog implements: load a URL or a raw resource, hide (release and dismiss),
     * or cancel.
     */
    public interface WebViewDialogControllerListener {

        void loadPage(String url);

        void loadPage(int resourceId);

        void hide();

        void cancelDialog();
    }
}
