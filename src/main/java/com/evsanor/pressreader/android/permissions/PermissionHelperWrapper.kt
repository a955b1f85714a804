package com.evsanor.pressreader.android.permissions

import android.content.Context

/**
 * Asks PermissionHelper with the application context, so view models can be handed it.
 */
class PermissionHelperWrapper(private val context: Context) {

    fun hasPermission(permission: String): Boolean = PermissionHelper.hasPermission(context, permission)
}
