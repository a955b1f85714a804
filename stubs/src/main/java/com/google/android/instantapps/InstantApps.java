/*
 * Stand-in for Google's Instant Apps client library (com.google.android.instantapps), which no
 * registry serves. This build is always an installed app, never an instant app, so there is no
 * install prompt to show.
 */
package com.google.android.instantapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class InstantApps {

    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }

    public static boolean showInstallPrompt(Activity activity, Intent postInstallIntent, int requestCode, String referrer) {
        return false;
    }
}
