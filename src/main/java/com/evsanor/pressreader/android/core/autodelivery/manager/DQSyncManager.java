/*
 * Turns the hourly background sync on or off to match the user's auto-delivery setting. The public
 * entry point uses WorkManager unique periodic work that runs DQSyncWorker. Two private helpers
 * apply the same switch through AlarmManager and JobScheduler. Each helper first cancels its
 * previous schedule and schedules again only when the setting is enabled. Every path reads the
 * setting through ServiceLocator, so the locator must be initialised before any of them is called.
 */
package com.evsanor.pressreader.android.core.autodelivery.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.utils.PendingIntentUtils;
import com.evsanor.pressreader.android.di.ServiceLocator;

import java.util.concurrent.TimeUnit;

public class DQSyncManager {

    /**
     * The same ID is used for cancel and schedule, so a new job replaces the old one instead of
     * running next to it.
     */
    private static final int DQ_JOB_ID = 5;
    /**
     * Enqueue and cancel share this name, which keeps at most one periodic sync registered with
     * WorkManager.
     */
    private static final String KEY_SYNC_WORK = "sync_work";

    public static void initScheduledSync(Context context) {
        WorkManager manager = WorkManager.getInstance(context);

        if (ServiceLocator.getInstance().getUserSettings().isAutoDelivery()) {
            // Repeats every hour and carries no constraints on the request.
            PeriodicWorkRequest syncRequest = new PeriodicWorkRequest.Builder(DQSyncWorker.class, 1, TimeUnit.HOURS)
                    .build();

            // REPLACE cancels any existing work under this name and enqueues the new request.
            // Calling this again therefore restarts the hourly cycle instead of adding a second
            // one.
            manager.enqueueUniquePeriodicWork(KEY_SYNC_WORK,
                    ExistingPeriodicWorkPolicy.REPLACE, syncRequest);
        } else {
            // Turning the setting off removes the unique work. This is a no-op when nothing is
            // enqueued.
            manager.cancelUniqueWork(KEY_SYNC_WORK);
        }
    }

    private static void initScheduledSyncAlarmManager(Context context) {
        Timber.d("DQSyncManager", "initScheduledSync AlarmManager " + ServiceLocator.getInstance().getUserSettings()
                .isAutoDelivery());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Timber.w("DQSyncManager", "AlarmManager is null");
            return;
        }
        Intent intent = new Intent(context, DQSyncIntentService.class);
        intent.putExtra("do-get-messages-only", 1);
        // Request code 5 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // creates a fresh one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                5,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntentUtils.INSTANCE.getImmutableFlag());


        // Clears any previous alarm first, so disabling the setting leaves no alarm and enabling
        // it leaves exactly one.
        alarmManager.cancel(pendingIntent);
        if (ServiceLocator.getInstance().getUserSettings().isAutoDelivery()) {
            // Setting an inexact repeating alarm, so sync will schedule based on system decision(when power could be saved)
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
        }
    }

    private static void initScheduledSyncJobScheduler(Context context) {
        Timber.d("DQSyncManager", "initScheduledSync Job Service " + ServiceLocator.getInstance().getUserSettings()
                .isAutoDelivery());
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Timber.w("DQSyncManager", "JobScheduler is null");
            return;
        }
        // Cancel-then-schedule means that turning the setting off removes the job, and turning it
        // on replaces it.
        scheduler.cancel(DQ_JOB_ID);
        if (ServiceLocator.getInstance().getUserSettings().isAutoDelivery()) {
            ComponentName componentName = new ComponentName(context, DQSyncJobService.class);
            // The job repeats hourly and waits for any network connection before running.
            JobInfo info = new JobInfo.Builder(DQ_JOB_ID, componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(AlarmManager.INTERVAL_HOUR)
                    .build();
            scheduler.schedule(info);
        }
    }

}
