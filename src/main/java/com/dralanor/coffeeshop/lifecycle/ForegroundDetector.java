package com.dralanor.coffeeshop.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the activities of the process: the application is in the foreground while at least one
 * of its activities is started.
 */
public final class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    private static ForegroundDetector instance;

    private int startedActivities;

    private ForegroundDetector() {
    }

    /**
     * The one detector of the process, registered with the application on the first call.
     */
    public static synchronized ForegroundDetector get(Context context) {
        if (instance == null) {
            instance = new ForegroundDetector();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
