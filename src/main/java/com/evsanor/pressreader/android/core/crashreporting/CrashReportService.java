/*
 * Contract for passing an already caught throwable to a crash-reporting backend.
 */
package com.evsanor.pressreader.android.core.crashreporting;

public interface CrashReportService {
    void sendHandledException(Throwable throwable);
}
