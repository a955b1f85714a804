/*
 * Shared activity base that ties the session and license timestamps to start and stop, handles an
 * app-wide exit event, and runs a keep-screen-on timer. Touches and key presses record a
 * timestamp. setScreenOn sets FLAG_KEEP_SCREEN_ON and queues mScreenChecker, which re-posts itself
 * until the user-set idle time has passed and then clears the flag. It also shows a confirmation
 * dialog before downloading a large item over a mobile connection, running a caller action once
 * the user agrees or when no dialog is needed.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evsanor.pressreader.android.core.CheckLicenseHelper;
import com.evsanor.pressreader.android.core.HandlerHolder;
import com.evsanor.pressreader.android.core.NetworkConnectionManager;
import com.evsanor.pressreader.android.core.Session;
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration;
import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.rx.RxBus;
import com.evsanor.pressreader.android.view.ListPopupWindowEx;
import com.evsanor.pressreader.android.view.listview.CommonListItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Written by the lifecycle callback for every resumed activity in the application, not only
     * subclasses of this class. Each instance registers its own callback, so several may write it.
     */
    public static Class topActivityClass;

    /**
     * Empty marker event sent over RxBus. Instances subscribed in onCreate finish when it arrives.
     */
    public static class ExitEvent {

    }

    /**
     * Time of the last touch or key press. It starts at construction, so the idle countdown runs
     * from creation until the first input.
     */
    private long mClickOnScreenTime = System.currentTimeMillis();
    /**
     * mInPause blocks the large-file dialog between onPause and onResume. mIsScreenOn tracks what
     * setScreenOn last applied.
     */
    private boolean mInPause, mIsScreenOn;

    private Dialog mLargeFileDownloadDialog;

    private Disposable sdkExitAppReceiver;

    @Override
    protected void onStart() {
        // The session starts before super.onStart and stops after super.onStop, so it spans the
        // whole visible period.
        Session.get().start();
        CheckLicenseHelper.snapshotlastTimeUsed(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CheckLicenseHelper.snapshotlastTimeUsed(this);
        Session.get().stop();
    }

    private void setScreenOn(boolean screenOn) {
        // The early return means repeated touches do not reset flags or queue extra checkers while
        // the screen is already on.
        if (screenOn == mIsScreenOn) {
            return;
        }
        mIsScreenOn = screenOn;
        // Removing any queued checker first keeps at most one in the handler queue.
        HandlerHolder.getHandler().removeCallbacks(mScreenChecker);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mIsScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // With forced wake lock no checker is queued, so the flag stays until onPause.
            if (!ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getForceWakeLock()) {
                HandlerHolder.getHandler().postDelayed(mScreenChecker, getSleepCheckDelay());
            }
        }
    }

    private long getSleepCheckDelay() {
        // Time left until the idle limit. Example: a 60000 ms limit and the last touch 10000 ms
        // ago give 50000 ms. Math.max keeps the delay at least 1 ms once the deadline has passed.
        return Math.max(1, mClickOnScreenTime + getLockScreenTimeMilliseconds() - System.currentTimeMillis());
    }

    private Runnable mScreenChecker = new Runnable() {
        @Override
        public void run() {
            // When the activity is finishing or the limit is 0, the checker stops without
            // re-posting itself.
            if (!isFinishing() && getLockScreenTimeMilliseconds() > 0) {
                HandlerHolder.getHandler().removeCallbacks(mScreenChecker);
                if (Math.abs(System.currentTimeMillis() - mClickOnScreenTime) >= getLockScreenTimeMilliseconds()) {
                    setScreenOn(false);
                } else {
                    // Needed because later touches move mClickOnScreenTime forward without
                    // re-posting: setScreenOn returns early while the screen is already on.
                    HandlerHolder.getHandler().postDelayed(mScreenChecker, getSleepCheckDelay());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any ServiceLocator.getInstance() call in this class, starting with the
        // exit-button check below.
        ServiceLocator.initInstance(getApplicationContext());
        addLifecycleCallbacks();

        // Forced portrait on phones; subclasses can override forcePortraitMode.
        if (forcePortraitMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getShowExitButton()) {
            // Subscribed only when the exit button is enabled, and disposed in onDestroy. finish
            // runs on the main thread through observeOn.
            sdkExitAppReceiver = RxBus.getDefault()
                    .observerFor(ExitEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> {
                        if (!isFinishing()) {
                            finish();
                        }
                    });
        }
    }

    protected boolean forcePortraitMode() {
        return !GlobalConfiguration.isTablet();
    }

    @Override
    protected void onDestroy() {
        if (sdkExitAppReceiver != null) {
            sdkExitAppReceiver.dispose();
        }

        // These two exception types from super.onDestroy are logged and not rethrown.
        try {
            super.onDestroy();
        } catch (NullPointerException | IllegalStateException ex) {
            Timber.e("SuppressedException", ex);
        }
    }

    @Override
    protected void onPause() {
        // Pausing clears the keep-screen-on flag and the queued checker. A large-file dialog is
        // dropped and not restored on resume.
        setScreenOn(false);
        mInPause = true;
        if (mLargeFileDownloadDialog != null) {
            mLargeFileDownloadDialog.dismiss();
            mLargeFileDownloadDialog = null;
        }
        super.onPause();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Mirrors the title onto the support action bar when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mInPause = false;
        ServiceLocator.getInstance().getServiceReachability().check();

        supportInvalidateOptionsMenu();

        // Keeps the screen on when an idle limit is set or forced wake lock is on. The first case
        // then starts the checker.
        setScreenOn(getLockScreenTimeMilliseconds() > 0 || ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getForceWakeLock());
    }

    private void updateClickTime() {
        // A new timestamp alone extends the idle period, because the already queued checker reads
        // it when it runs.
        mClickOnScreenTime = System.currentTimeMillis();
        setScreenOn(getLockScreenTimeMilliseconds() > 0 || ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getForceWakeLock());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        updateClickTime();
        boolean ret;
        try {
            ret = super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ex) {
            // An IllegalStateException from the framework key handling is reported as an unhandled
            // key.
            return false;
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateClickTime();
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isSupportsLockScreen() {
        // The default false makes the idle limit 0, so the screen is kept on only with forced wake
        // lock. Subclasses return true to enable the timer.
        return false;
    }

    private long getLockScreenTimeMilliseconds() {
        // The postpone-sleep setting is treated as milliseconds here.
        return isSupportsLockScreen() ? ServiceLocator.getInstance().getUserSettings().getPostponeSleep() : 0;
    }

    public void addSettingsPopup(final ListPopupWindowEx actionWindow, List<CommonListItem> list) {
        // The postpone-sleep menu item is offered only when the timer applies, that is with lock
        // support on and forced wake lock off.
        if (isSupportsLockScreen() && !ServiceLocator.getInstance().getAppConfiguration().getSdkSettings().getForceWakeLock()) {
            final CommonListItem item = new CommonListItem(0, R.drawable.am_sleep, getString(R.string.postpone_sleep), null, false, new CommonListItem.ItemOnClickListener() {

                @Override
                public void onClick(View v, final CommonListItem item, int position) {
                    actionWindow.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    builder.setTitle(R.string.postpone_sleep);
                    builder.setSingleChoiceItems(ServiceLocator.getInstance().getUserSettings().getPostponeValues(), ServiceLocator.getInstance().getUserSettings().getPostponeSleepIndex(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The chosen index selects from POSTPONE_SLEEP_VALUES, so that array
                            // must line up with the labels from getPostponeValues.
                            ServiceLocator.getInstance().getUserSettings().setPostponeSleep(UserSettings.POSTPONE_SLEEP_VALUES[which]);
                            updateClickTime();
                            // Switching off and then on gets past setScreenOn's unchanged check,
                            // so the checker is queued again with the new limit.
                            setScreenOn(false);
                            setScreenOn(getLockScreenTimeMilliseconds() > 0);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // The counter shows the label of the currently selected postpone value.
            item.setCounter("" + ServiceLocator.getInstance().getUserSettings().getPostponeValues()[ServiceLocator.getInstance().getUserSettings().getPostponeSleepIndex()]);
            list.add(item);
        }
    }

    public boolean showLargeFileDownloadDialog(final Runnable afterDownloadAction, final MyLibraryItem r) {
        // When the dialog is shown, afterDownloadAction runs only from its Proceed button. Cancel
        // never runs it.
        boolean dialogShown = this.showLargeFileDownloadDialogInternal(afterDownloadAction, r);
        if ((dialogShown == false) && (afterDownloadAction != null)) {
            // If the dialog wasn't displayed, we still need to trigger the callback after download action!
            try {
                afterDownloadAction.run();
            } catch (Throwable e) {
                e.printStackTrace();
                ServiceLocator.getInstance().getCrashReportService().sendHandledException(e);
            }
        }
        return dialogShown;
    }

    private boolean showLargeFileDownloadDialogInternal(final Runnable afterDownloadAction, final MyLibraryItem r) {
        // Returns false, which makes the caller run the action at once, when finishing, paused,
        // with no item, while a dialog is showing, offline, without a mobile network type, when
        // the setting is off, or when the item already allows mobile downloads.
        if (isFinishing() || mInPause || r == null) {
            return false;
        }
        if (mLargeFileDownloadDialog != null && mLargeFileDownloadDialog.isShowing()) {
            return false;
        }
        // A leftover dialog that is no longer showing is discarded before a new one is built.
        if (mLargeFileDownloadDialog != null) {
            mLargeFileDownloadDialog.dismiss();
            mLargeFileDownloadDialog = null;
        }
        if (ServiceLocator.getInstance().getAppConfiguration().getAppMode().isOfflineMode()) {
            return false;
        }

        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo(TYPE_MOBILE) returns null on devices with no mobile network type, so no
        // warning is needed.
        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) {
            return false;
        }
        if (!ServiceLocator.getInstance().getUserSettings().needDisplayLargeFileDownloading() || r.isAllowMobileInternetDownload()) {
            return false;
        }
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Theme_Pressreader);
        LayoutInflater layoutInflater = LayoutInflater.from(ctw);
        View dialogView = layoutInflater.inflate(R.layout.download_using_wifi_only, null);
        final CheckBox checkBox = dialogView.findViewById(R.id.checkbox);
        checkBox.setChecked(ServiceLocator.getInstance().getUserSettings().isWifiOnly());
        mLargeFileDownloadDialog = new AlertDialog.Builder(ctw, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.downloading_large_file)
                .setView(dialogView)
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                    // Cancel stops the download only if mobile download is still not allowed and
                    // the network settings call for pausing.
                    if (!r.isAllowMobileInternetDownload()) {
                        if (NetworkConnectionManager.needPauseItemDueNetworkSettings() && r.isDownloading()) {
                            r.stopDownloading();
                        }
                    }
                })
                .setPositiveButton(R.string.proceed, (dialog, which) -> {
                    // The comparison is made before saving, so the library event is posted only
                    // when the Wi-Fi-only choice actually changed.
                    boolean wifiOnlyChanged = checkBox.isChecked() != ServiceLocator.getInstance().getUserSettings().isWifiOnly();
                    ServiceLocator.getInstance().getUserSettings().setWifiOnly(checkBox.isChecked());
                    // Marks the item so later calls skip this dialog for it.
                    r.setAllowMobileInternetDownload(true);
                    if (wifiOnlyChanged) {
                        RxBus.getDefault().postEvent(new MyLibraryCatalog.MyLibraryEvent());
                    }
                    if (afterDownloadAction != null) {
                        try {
                            afterDownloadAction.run();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ServiceLocator.getInstance().getCrashReportService().sendHandledException(e);
                        }
                    }
                }).create();
        mLargeFileDownloadDialog.show();
        return true;
    }

    @Deprecated
    public void splashPopupsFinished(boolean forRedemption) {
    }

    private void addLifecycleCallbacks() {
        // Registered on the application for each instance, so it sees every activity's lifecycle
        // until this one is destroyed.
        getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        /* empty */
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        topActivityClass = activity.getClass();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        /* empty */
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        /* empty */
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The identity check makes each callback remove itself only when its own
                        // activity is destroyed.
                        if (activity == BaseActivity.this) {
                            BaseActivity.this.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                }
        );
    }

    /**
     * Picks between the dark home-feed theme and the default theme from user settings. setTheme
     * only affects views inflated after this call.
     */
    protected void applyTheme() {
        if (ServiceLocator.getInstance().getUserSettings().isUsingDarkHomefeedTheme(this)) {
            setTheme(R.style.Theme_Pressreader_DarkHomefeed);
        } else {
            setTheme(R.style.Theme_Pressreader);
        }
    }
}
