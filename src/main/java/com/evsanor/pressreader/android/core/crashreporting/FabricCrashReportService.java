/*
 * Forwards caught throwables to Firebase Crashlytics as non-fatal reports, as one injected
 * singleton.
 */
package com.evsanor.pressreader.android.core.crashreporting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FabricCrashReportService implements CrashReportService {

    @Inject
    public FabricCrashReportService() {
    }

    @Override
    public void sendHandledException(Throwable throwable) {
        // Any throwable from Crashlytics is swallowed, so reporting never fails the caller.
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Throwable ignore) {
        }
    }
}
