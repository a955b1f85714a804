/*
 * Implements TelemetryService by writing each call to Android logcat and forwarding it to the
 * Bugfender SDK. The static configure call initialises Bugfender with the app key from resources
 * and enables crash reporting, and the instance methods call Bugfender directly on top of that
 * setup. Non-fatal errors reach Bugfender as issues, and the key/value methods set or remove
 * device-level values.
 */
package com.evtevia.editions.service.telemetry

import android.app.Application
import android.util.Log
import com.bugfender.sdk.Bugfender
import com.dralanor.scratch.core.SCRATCHExceptionUtils
import com.evtevia.editions.R
import com.evtevia.kit.service.telemetry.TelemetryService

class BugfenderReportingService: TelemetryService {
    companion object {
        private const val TAG: String = "Bugfender"

        fun configure(application: Application) {
            Bugfender.init(application, application.resources.getString(R.string.bugfender_app_key), false)
            Bugfender.enableCrashReporting()
        }
    }

    /**
     * Uses the fixed "Bugfender" tag, while the overload below uses className as the tag.
     */
    override fun log(message: String) {
        Log.i(TAG, message)
        Bugfender.i(TAG, message)
    }

    override fun log(className: String, message: String) {
        Log.i(className, message)
        Bugfender.i(className, message)
    }

    /**
     * Every other logNonFatalError overload ends here. Logcat gets one error line of "title:
     * message", and Bugfender receives the pair as an issue.
     */
    override fun logNonFatalError(title: String, message: String) {
        Log.e(TAG, "$title: $message")
        Bugfender.sendIssue(title, message);
    }

    override fun logNonFatalError(message: String) {
        logNonFatalError("A non fatal error occured", message)
    }

    override fun logNonFatalError(exception: Exception) {
        logNonFatalError("A non fatal exception occured", exception)
    }

    /**
     * The exception is turned into its call-stack text by SCRATCHExceptionUtils, and that text
     * becomes the issue body, with message as its title.
     */
    override fun logNonFatalError(message: String, exception: Exception) {
        logNonFatalError(message, SCRATCHExceptionUtils.extractExceptionCallStack(exception))
    }

    override fun setKeyValue(key: String, value: String) {
        Bugfender.setDeviceString(key, value)
    }

    override fun setKeyValue(key: String, value: Boolean) {
        Bugfender.setDeviceBoolean(key, value)
    }

    override fun setKeyValue(key: String, value: Int) {
        Bugfender.setDeviceInteger(key, value)
    }

    override fun removeKey(key: String) {
        Bugfender.removeDeviceKey(key)
    }
}
