/*
 * Checks and requests runtime permissions, treating every permission as granted below API 23 (M).
 * askPermission keeps only names declared in the app's manifest and not yet granted, records each
 * as asked in shared preferences, and sends them in one system request. The stored flags let
 * shouldShowRequestPermissionRationale tell a never-asked permission from a declined one.
 */
package com.evsanor.pressreader.android.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.core.configuration.AppConfiguration

@Deprecated(message = "User PermissionHelperWrapper + Inject via Dagger")
object PermissionHelper {
    /**
     * Sent with every askPermission request, so the activity's permission result handler must
     * match on this code.
     */
    const val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124

    fun hasPermission(context: Context, permission: String): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    @Suppress("SameParameterValue")
    private fun hasPermissionInManifest(context: Context, permissionName: String): Boolean {
        // Any failure while reading the package's requested permissions is logged and counts as
        // not declared.
        try {
            val packageName = context.packageName
            val packageInfo = context.packageManager
                .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            packageInfo.requestedPermissions?.let {
                for (p in it) {
                    if (p == permissionName) return true
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    fun hasTelephonyFeature(context: Context): Boolean {
        try {
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        } catch (ignored: Exception) {
        }
        return false
    }

    fun askPermission(
            context: Activity,
            vararg permissions: String
    ): Boolean {
        // Below M permissions are granted at install time, so nothing is requested and false is
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val askList = mutableListOf<String>()
        for (permission in permissions) {
            if (hasPermissionInManifest(context, permission) && !hasPermission(context, permission)) {
                askList.add(permission)
                // Marked as asked before the dialog is even shown, whatever the user later
                // answers.
                permissionAsked(context, permission)
            }
        }
        return if (askList.isNotEmpty()) {
            ActivityCompat.requestPermissions(context,
                    askList.toTypedArray(),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
            )
            true
        } else {
            false
        }
    }

    private fun permissionAsked(context: Context, permission: String) {
        context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("Permission.Asked.$permission", true)
                .apply()
    }

    fun isPermissionAsked(context: Context, permission: String): Boolean {
        return context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE)
                .getBoolean("Permission.Asked.$permission", false)
    }

    fun shouldShowRequestPermissionRationale(context: Activity?, permission: String): Boolean {
        // The cast needs a non-null activity; passing null throws here.
        val activity = context as Activity
        // True when askPermission never asked for this permission, or when the system says a
        // rationale should follow an earlier denial.
        return !isPermissionAsked(activity.applicationContext, permission)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}
