/*
 * Runs app-wide startup, then tracks which activity is in the foreground. onCreate() enables crash
 * reporting, cleans old data, configures the SCRATCH library and bootstrap, and has the dependency
 * fields injected. Only after that does it configure image loading, analytics, ads, notification
 * channels, fonts and the PressReader SDK. As activity lifecycle callbacks, it keeps
 * currentActivity and its observable pointing at the resumed activity and runs the killswitch
 * check on each resume. As a process lifecycle observer, it registers the connectivity receiver
 * while the app is resumed and unregisters it on pause.
 */
package com.evtevia.editions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralanor.gokillswitch.Killswitch;
import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.analytics.impl.firebase.FirebaseAnalyticsTracker;
import com.dralanor.scratch.android.SCRATCHConfiguratorAndroid;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.ConnectivityServiceImpl;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.evsanor.sdk.PressReader;
import com.evtevia.editions.bootstrap.AndroidBootstrapper;
import com.evtevia.editions.bootstrap.Bootstrap;
import com.evtevia.editions.service.telemetry.BugfenderReportingService;
import com.evtevia.editions.util.Version2DataCleaner;
import com.evtevia.kit.analytics.AnalyticsService;
import com.evtevia.kit.analytics.AnalyticsTrackerFactory;
import com.evtevia.kit.service.PushNotificationService;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

@SuppressWarnings("initialization.fields.uninitialized")
public final class EditionsApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver, com.quatador.android.activity.Application
{
    /**
     * Null when no activity is resumed, and after the last resumed activity has been paused,
     * stopped or destroyed.
     */
    private Activity currentActivity = null;

    /**
     * Published through getCurrentActivity(). It receives the activity on each resume and null
     * when the tracked activity goes away.
     */
    private final SCRATCHObservableImpl<Activity> currentActivityObservable = new SCRATCHObservableImpl<>(true);

    /**
     * Package-private and left unset by the constructor; EditionsApplication_ItchInjector assigns
     * them by type. onCreate() reads them only after AndroidScope.get().inject(this).
     */
    AnalyticsService analyticsService;
    SCRATCHApplicationState applicationState;
    PushNotificationService pushNotificationService;
    AnalyticsTrackerFactory analyticsTrackerFactory;
    SCRATCHConnectivityService connectivityService;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Crash collection is enabled before any other startup step, so it is already active while
        // the rest of onCreate() runs.
        configureCrashlytics();
        configureBugfender();
        Version2DataCleaner.execute(this);

        SCRATCHConfiguration.configure(new SCRATCHConfiguratorAndroid());
        // SCRATCH configuration and the bootstrap both come before injection, and the fields above
        // stay null until inject(this) returns.
        Bootstrap.init(new AndroidBootstrapper(this));

        AndroidScope.get().inject(this);

        // The cast requires applicationState to be a LifecycleObserver at runtime and throws
        // ClassCastException otherwise. Once added, it receives process-level lifecycle events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleObserver)applicationState);

        // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, halving bitmap
        // memory at the cost of alpha and colour depth.
        Picasso.setSingletonInstance(new Picasso.Builder(this).defaultBitmapConfig(Bitmap.Config.RGB_565).build());
        configureAnalytics();
        configureAdMob();
        configurePushNotifications();
        configureCalligraphy();
        configurePressReader();

        this.registerActivityLifecycleCallbacks(this);

        // Removing this observer first keeps the process lifecycle from holding it twice, so
        // onPause() and onResume() run once per transition.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void configureCrashlytics()
    {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private void configureBugfender()
    {
        BugfenderReportingService.Companion.configure(this);
    }

    private void configureAnalytics()
    {
        // Trackers from the factory are added before the Firebase tracker, so the service holds
        // them in that order.
        for (SCRATCHTracker tracker : analyticsTrackerFactory.evteviaTrackers()) {
            this.analyticsService.addTracker(tracker);
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseAnalyticsTracker firebaseAnalyticsTracker = new FirebaseAnalyticsTracker(firebaseAnalytics);

        this.analyticsService.addTracker(firebaseAnalyticsTracker);
    }

    private void configureCalligraphy()
    {
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build())).build());
    }

    private void configureAdMob()
    {
        MobileAds.initialize(getApplicationContext());
    }

    private void configurePushNotifications()
    {
        // Notification channels exist only from Android 8.0 (API 26), so earlier versions skip
        // this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                String id = "global_id";

                String name = "global";

                // createNotificationChannel with an id that already exists updates that channel
                // instead of adding another, so this runs on every start.
                @SuppressLint("WrongConstant") NotificationChannel globalChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(globalChannel);
            }
        }
    }

    private void configurePressReader()
    {
        PressReader.init(this);
        PressReader.getInstance().setInternalStorageAvailable(true);
    }

    private void triggerKillswitch()
    {
        // Without a resumed activity there is nothing to show the dialog on, so the check is
        // skipped; it runs again on the next resume.
        if(this.currentActivity != null)
        {
            Killswitch.getInstance().engage(this.currentActivity, this.getString(R.string.killswitch_api_key), R.style.Theme_AppCompat_Light_Dialog);
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = null;
        currentActivity = activity;
        // Subscribers are notified on every resume, even when the same activity resumes again.
        currentActivityObservable.notifyEvent(activity);
        // Runs after currentActivity is set, because triggerKillswitch() needs it.
        triggerKillswitch();
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) { clearReferences(activity); }
    @Override public void onActivityStopped(Activity activity) { clearReferences(activity); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) { clearReferences(activity); }

    @Override
    public SCRATCHObservable<Activity> getCurrentActivity()
    {
        return currentActivityObservable;
    }

    @Nullable
    public Activity getAppCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * Clears only when the callback is for the tracked activity. Example: going from A to B, A is
     * paused, B is resumed, then A is stopped. A's stop arrives after currentActivity has become
     * B, so B stays tracked.
     */
    private void clearReferences(Activity activity)
    {
        if(currentActivity != null && currentActivity.equals(activity))
        {
            currentActivity = null;
            currentActivityObservable.notifyEventIfChanged(null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause()
    {
        // The cast requires the injected connectivity service to be a ConnectivityServiceImpl,
        // which is the object registered as the broadcast receiver.
        unregisterReceiver((ConnectivityServiceImpl) connectivityService);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume()
    {
        // Registered on process resume and removed on process pause, so CONNECTIVITY_ACTION
        // broadcasts are received only while the app is in the foreground.
        registerReceiver((ConnectivityServiceImpl) connectivityService, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
