/*
 * Checks the Play Store for an app update when constructed and, at most once every four days and
 * only while the network is up, starts an immediate or flexible update flow depending on update
 * priority and how stale the installed version is. The instance also registers itself as the
 * install-state listener, so downloads and failures are reported through Snackbars anchored on the
 * activity's title view. currentType, set whenever a flow starts, decides what onResume does when
 * the user comes back. The host activity must forward onResume, onActivityResult and onDestroy to
 * this object.
 */
package com.evsanor.pressreader.android.core

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.util.Log
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.di.ServiceLocator

class UpdateManager(activity: Activity) : InstallStateUpdatedListener {

    private var parentActivity: Activity = activity
    private var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(parentActivity)
    /**
     * Holds the type of the last flow passed to startUpdate; onResume branches on it.
     */
    private var currentType: Int = 0
    private val settings = ServiceLocator.getInstance().userSettings

    /**
     * Only results carrying this code are handled in onActivityResult, so the host activity must
     * pass its results through.
     */
    private val UPDATE_REQUEST_CODE = 500

    /**
     * 1000 * 60 * 60 * 24 * 4 = 345,600,000 ms, which still fits in an Int.
     */
    private val FOUR_DAYS_IN_MILLIS = 1000 * 60 * 60 * 24 * 4
    /**
     * Staleness threshold that lets a low-priority update use the immediate flow.
     */
    private val maxClientVersionStalenessDays = 20

    init {
        // The lookup is asynchronous and only the success path is handled, so a failed lookup
        // shows nothing.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (canAskNow() && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                settings.askForUpdate()
                // Play priorities run from 0 to 5, so this path covers 4 and 5. It prefers the
                // immediate flow and falls back to flexible when immediate is not allowed.
                if (appUpdateInfo.updatePriority() > 3) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
                    }
                } else {
                    // This is null when Play has no staleness data, which always leads to the
                    // flexible branch. Example: priority 2 with 25 stale days gives an immediate
                    // update, while 10 days gives a flexible one.
                    val clientVersionStalenessDays = appUpdateInfo.clientVersionStalenessDays()
                    if (clientVersionStalenessDays != null && clientVersionStalenessDays >= maxClientVersionStalenessDays
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    ) {
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE)
                    }
                }
            }
        }

        // Registration lets onStateUpdate receive download and failure states; onDestroy undoes
        // it.
        appUpdateManager.registerListener(this)
    }

    private fun startUpdate(appUpdateInfo: AppUpdateInfo, type: Int) {
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            type,
            parentActivity,
            UPDATE_REQUEST_CODE
        )
        // Recorded after the flow is launched so that onResume knows which kind of update to
        // resume or announce.
        currentType = type
    }

    fun onResume() {
        // When type is FLEXIBLE, use a snackbar to alert the user and let them know it's
        // ready to install.  Called here to handle the case where the user starts the
        // install, backgrounds the app, then returns to the app after the download is done.  We
        // need to be sure to alert them the install is ready and waiting.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            when (currentType) {
                AppUpdateType.FLEXIBLE -> {
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        flexibleUpdateDownloadCompleted()
                    }
                }
                AppUpdateType.IMMEDIATE -> {
                    if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    ) {
                        // If an in-app update is already running, resume the update.
                        startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE)
                    }
                }
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-OK result, such as the user declining, is only logged. The update is neither
        // retried nor forced.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("ERROR", "Application update flow failed with result code: " + resultCode)
            }
        }
    }

    /* Displays the snackbar notification and call to action. */
    private fun flexibleUpdateDownloadCompleted() {
        // LENGTH_INDEFINITE keeps the prompt visible until the user acts on it or it is dismissed.
        val snackbar =
            Snackbar.make(
                parentActivity.findViewById(R.id.title),
                R.string.update_downloaded,
                Snackbar.LENGTH_INDEFINITE
            )
        snackbar.setAction(R.string.restart) {
            // Tells Play to install the downloaded update, which restarts the app.
            appUpdateManager.completeUpdate()
        }
        snackbar.setActionTextColor(Color.WHITE)
        snackbar.show()
    }

    // Call this on application exit to avoid leaks.
    fun onDestroy() {
        appUpdateManager.unregisterListener(this)
    }

    /**
     * Receives state changes for both flow types. Only DOWNLOADED and FAILED produce UI; other
     * states are ignored.
     */
    override fun onStateUpdate(installState: InstallState) {
        when (installState.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                flexibleUpdateDownloadCompleted()
            }
            InstallStatus.FAILED -> {
                // The failure Snackbar has no action, so the user can only dismiss it.
                val snackbar =
                    Snackbar.make(parentActivity.findViewById(R.id.title), R.string.update_failed, Snackbar.LENGTH_INDEFINITE)
                snackbar.setTextColor(Color.WHITE)
                snackbar.show()
                Log.e(
                    "ERROR",
                    "Update installation failed with result code: " + installState.installErrorCode()
                )
            }
            else -> {
            }
        }
    }

    /**
     * Returns false while offline. A stored time of 0 counts as never asked, so the first check is
     * always allowed.
     */
    private fun canAskNow(): Boolean {
        if (!NetworkConnectionManager.isNetworkAvailable())
            return false

        return if (settings.lastTimeAskedForAppVersionUpdate() == 0L) {
            true
        } else {
            val currentTime = System.currentTimeMillis()
            // Strictly greater: a last ask 3 days ago gives false, 5 days ago gives true.
            currentTime - settings.lastTimeAskedForAppVersionUpdate() > FOUR_DAYS_IN_MILLIS //its been 4 days
        }
    }
}
