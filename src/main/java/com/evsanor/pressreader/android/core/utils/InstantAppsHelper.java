/*
 * Forwards install-prompt requests to the Google Play Instant Apps library, passing activity,
 * post-install intent, request code and referrer through unchanged.
 */
package com.evsanor.pressreader.android.core.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.instantapps.InstantApps;

public class InstantAppsHelper {
    public static void showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
        InstantApps.showInstallPrompt(activity, postInstallIntent, requestCode, referrer);
    }
}
