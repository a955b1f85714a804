/*
 * Tracks app foreground and background transitions by counting nested start() and stop() calls in
 * a lazily created singleton. The count going from 0 to 1 marks foreground and records the start
 * time, while returning to 0 marks background. Each transition updates UserSettings, including
 * crash reporting on foreground and a long-session flag on background.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.configuration.UserSettings;
import com.evsanor.pressreader.android.di.ServiceLocator;

import javax.inject.Inject;

public class Session {
    private static final int FIVE_MINUTES_IN_MILLIS = 1000 * 60 * 5;
    private static Session sSession;
    @Inject UserSettings mSettings;
    private int mSessionDepth;
    private long mStartTime;

    private Session() {
        // UserSettings is injected here, so ServiceLocator must be ready before the first get().
        ServiceLocator.getInstance().getServiceComponent().inject(this);
        mSettings.checkCurrentVersionInstalled();
    }

    public static Session get() {
        if (sSession == null) {
            synchronized (Session.class) {
                if (sSession == null) {
                    sSession = new Session();
                }
            }
        }
        return sSession;
    }

    public void stop() {
        // Depth never goes below zero; a stop() with depth already 0 still runs the background
        // handling.
        if (mSessionDepth > 0) {
            mSessionDepth--;
        }
        if (mSessionDepth == 0) {
            onAppBackground();
        }
    }

    public void start() {
        mSessionDepth++;
        if (mSessionDepth == 1) {
            onAppForeground();
        }
    }

    private void onAppForeground() {
        mStartTime = System.currentTimeMillis();

        // Crash reporting runs only when this is not the first run and the settings do not report
        // moveFromBackground().
        if (!mSettings.moveFromBackground() && mSettings.isNotAppFirstRun()) {
            mSettings.reportCrash();
        }
        if (!mSettings.isNotAppFirstRun()) {
            mSettings.appDidFirstRun();
        }
        mSettings.appGoesForeground();
    }

    private void onAppBackground() {
        if (!mSettings.hadLongSession()) {
            // A session longer than 300000 ms sets the flag once; after that the check is skipped.
            if (System.currentTimeMillis() - getStartTime() > FIVE_MINUTES_IN_MILLIS) {
                mSettings.setHadLongSession();
            }
        }

        mSettings.appGoesBackground();
    }

    public long getStartTime() {
        // Before any foreground start it returns the current time, so the elapsed time is zero.
        return mStartTime == 0 ? System.currentTimeMillis() : mStartTime;
    }
}
