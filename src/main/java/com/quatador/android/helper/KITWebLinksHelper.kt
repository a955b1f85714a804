/*
 * Opens a URL in a Custom Tab whose toolbar uses the given color when an installed activity can
 * handle the tab intent. Otherwise the URL goes to IntentUtil.sendBrowserIntent. An
 * ActivityNotFoundException from either path is logged instead of being thrown.
 */
package com.quatador.android.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabsIntent

import com.dralanor.coffeeshop.util.IntentUtil

object KITWebLinksHelper {

    fun openWebLink(activity: Activity, url: String, color: Int) {
        try {
            val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(color)
            .build()

            val packageManager: PackageManager = activity.packageManager
            // Flags 0 asks for every activity that resolves the tab intent. An empty list selects
            // the fallback branch.
            val activities = packageManager.queryIntentActivities(customTabsIntent.intent, 0)

            if (activities.isEmpty()) {
                // No compatible browser installed
                IntentUtil.sendBrowserIntent(activity, url)
            } else {
                //Use tabs if compatible browser exist
                customTabsIntent.launchUrl(activity, Uri.parse(url))
            }
        } catch (e: ActivityNotFoundException) {
            Log.e("WebLinksHelper", "No activity found to support browser intent")
        }
    }
}
