/*
 * Decides when to ask the user to rate the app and runs the prompt. check() asks only if every
 * gate in canAskNow passes: prompt not disabled, network and services online, an earlier ask
 * recorded for this version, enough time since that ask and since install, no crash, and a long
 * session. It then records the ask and shows either the store's in-app review flow or a
 * three-button dialog. The "not now" button leads to a second dialog. Each choice is sent to
 * analytics, and accepting or declining marks the review as done in user settings.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.analytics.AnalyticsService;
import com.evsanor.pressreader.android.core.configuration.AppConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.navigation.NavigationController;
import com.evsanor.pressreader.android.settings.SendFeedBack;

import javax.inject.Inject;

public class Rate {

    /**
     * Debug-mode gaps; all four constants fit in an int, the largest being 604,800,000 ms for
     * seven days.
     */
    private static final int FOUR_MINUTES_IN_MILLIS = 1000 * 60 * 4;
    private static final int SEVEN_MINUTES_IN_MILLIS = 1000 * 60 * 7;
    private static final int SEVEN_DAYS_IN_MILLIS = 1000 * 60 * 60 * 24 * 7;
    private static final int FOUR_DAYS_IN_MILLIS = 1000 * 60 * 60 * 24 * 4;

    private final Context mContext;
    /**
     * These four fields are package-private and filled by the injector in the constructor, so they
     * are null until that call returns.
     */
    @Inject
    UserSettings mSettings;
    @Inject
    AnalyticsService mTracker;
    @Inject
    ServiceReachability serviceReachability;
    @Inject
    AppConfiguration appConfiguration;
    /**
     * Kept only between a successful review request and the launch; reset to null when the request
     * fails.
     */
    private ReviewInfo mReviewInfo = null;

    public Rate(Context context) {
        mContext = context;
        ServiceLocator.getInstance().getServiceComponent().inject(this);
    }

    /**
     * Returns true when a prompt was started, whether or not the user ends up rating; the ask is
     * recorded before any prompt appears, so it does not depend on what the user picks.
     */
    public boolean check() {
        if (canAskNow()) {
            mSettings.reportAskForReview();

            // When the system flow is used, the context must be an Activity or the cast below
            // throws.
            if (appConfiguration.getFeatures().getUseSystemRateUs()) {
                ReviewManager manager = ReviewManagerFactory.create(mContext);

                manager.requestReviewFlow().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        mReviewInfo = task.getResult();
                        // Success here only means the flow ended; it does not show whether the
                        // user left a review, yet it still counts as accepted.
                        manager.launchReviewFlow((Activity) mContext, mReviewInfo).addOnCompleteListener(task1 -> {
                            if (task1.isSuccessful()) {
                                mSettings.doReviewOrDecline();
                                mTracker.pageView("/pressreader/pleaserate/accept");
                            }
                        });
                    } else {
                        mReviewInfo = null;
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.rate_us);
                builder.setMessage(mContext.getString(R.string.rate_body, mContext.getString(R.string.app_name)));
                builder.setPositiveButton(R.string.rate, (dialog, which) -> {
                    mSettings.doReviewOrDecline();
                    mTracker.pageView("/pressreader/pleaserate/accept");
                    openGooglePlay();
                });
                builder.setNeutralButton(R.string.rate_not_now, (dialogInterface, i) -> {
                    askLater();
                });
                // Declining marks the review as done and also opens the feedback screen for the
                // context's activity.
                builder.setNegativeButton(R.string.rate_do_not_ask_anymore, (dialog, which) -> {
                    mTracker.pageView("/pressreader/pleaserate/feedback");
                    mSettings.doReviewOrDecline();
                    SendFeedBack.INSTANCE.sendFeedback(NavigationController.getActivity(mContext));
                });

                builder.create().show();
            }

            return true;
        }
        return false;
    }

    /**
     * Asked after "not now": "ask later" just closes and logs, so the normal timing gates decide
     * the next prompt, while "no thanks" stops future asks.
     */
    private void askLater() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.rate_us);
        builder.setMessage(mContext.getString(R.string.rate_us_later));
        builder.setPositiveButton(R.string.rate_ask_later, (dialog, which) -> {
            // just close dialog
            mTracker.pageView("/pressreader/pleaserate/later");
        });
        builder.setNegativeButton(R.string.rate_no_thanks, (dialog, which) -> {
            // do not ask again
            mTracker.pageView("/pressreader/pleaserate/reject");
            mSettings.doReviewOrDecline();
        });

        builder.create().show();
    }

    /**
     * Tries the store app's market scheme first; if no activity can take it, the web store page is
     * opened, and an error from that second start reaches the caller.
     */
    private void openGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
        try {
            mContext.startActivity(intent);
        } catch (Throwable t) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
            mContext.startActivity(intent);
        }
    }

    private boolean canAskNow() {
        if (appConfiguration.getFeatures().getRateUsPromptDisabled()) {
            return false;
        }

        if (!NetworkConnectionManager.isNetworkAvailable() || serviceReachability.getOnlineServices().isEmpty()) {
            return false;
        }

        if (!mSettings.askedForReviewForCurrentVersion()) {
            // don't ask yet for review, because no review request was recorded
            // for the current version
            return false;
        }

        // Gap since the last recorded ask: four days normally, four minutes in debug mode, e.g. an
        // ask three days ago still blocks the prompt.
        if (System.currentTimeMillis() - mSettings.lastTimeAskedForReviewForCurrentVersion() <
                (mSettings.isDebugRate() ? FOUR_MINUTES_IN_MILLIS : FOUR_DAYS_IN_MILLIS)) {
            // don't ask yet for review, because we already do it recently for the current version
            return false;
        }

        if (mSettings.hasCrashedForCurrentVersion()) {
            // don't ask yet for review, because the current version has crashed
            return false;
        }

        // Install age must reach seven days, or seven minutes in debug mode, measured from the
        // install time of the current version.
        if (System.currentTimeMillis() - mSettings.getCurrentVersionInstalled() <
                (mSettings.isDebugRate() ? SEVEN_MINUTES_IN_MILLIS : SEVEN_DAYS_IN_MILLIS)) {
            // don't ask yet for review, because the app was installed recently
            return false;
        }

        if (!mSettings.hadLongSession()) {
            // don't ask yet for review, because the user did not spend much
            // time using the app
            return false;
        }

        return true;
    }
}
