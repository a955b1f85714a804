/*
 * Runs the periodic JobScheduler sync. When auto-delivery is on, it starts an asynchronous message
 * fetch. Otherwise it calls DQSyncManager.initScheduledSync, which cancels the WorkManager sync
 * while the setting is off. The job is marked finished straight away in both cases.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.di.ServiceLocator;

@Deprecated
public class DQSyncJobService extends JobService {

    private static final String TAG = "DQSyncJobService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets up the locator before onStartJob reads user settings through getInstance.
        ServiceLocator.initInstance(getApplicationContext());
        Timber.i(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i(TAG, "Service destroyed");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Timber.d(TAG, "onStartJob");
        if (ServiceLocator.getInstance().getUserSettings().isAutoDelivery()) {
            ServiceLocator.getInstance().getMyLibraryCatalog().getMessagesAsync(true);
        } else {
            DQSyncManager.initScheduledSync(getApplicationContext());
        }
        // The fetch is asynchronous, so the job is reported done right away. Passing false asks
        // JobScheduler not to reschedule this run.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to retry the job if it is stopped early.
        return false;
    }
}
