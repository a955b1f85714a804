package com.dralanor.coffeeshop.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentUtil {

    /**
     * Opens the URL in a browser. Throws ActivityNotFoundException when no application can open it.
     */
    fun sendBrowserIntent(context: Context, url: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Lets the user pick the application that shares the text.
     */
    fun sendSharingIntent(activity: Activity, subject: String?, chooserTitle: String?, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    /**
     * Starts a new e-mail; the "mailto:" data keeps the choice to e-mail applications.
     */
    fun sendEmailIntentUsingEmailClients(activity: Activity, recipients: Array<String>, subject: String?, body: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, recipients)
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Opens the application's page in the Play Store app, or on the Play Store web site when the
     * app is missing.
     */
    fun openAppInPlaystore(activity: Activity, appId: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")))
        } catch (e: android.content.ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appId")))
        }
    }

    /**
     * Opens the system settings page of this application.
     */
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        activity.startActivity(intent)
    }
}
