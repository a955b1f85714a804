// Stand-in for the JW Player Android SDK (com.jwplayer), which no registry serves: a plain stand-in
// player with only the members this app calls; the licence key store and check.
package com.jwplayer.pub.api.license;

import android.content.Context;
import android.text.TextUtils;

/**
 * Keeps the player licence key of the app. Keys are issued and verified by the vendor; no key
 * can be verified by this stand-in, so the player always reports an invalid licence.
 */
public final class LicenseUtil {
    private static final String PREFS = "jwplayer_license";
    private static final String KEY = "license_key";

    private LicenseUtil() {
    }

    public static void setLicenseKey(Context context, String licenseKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, licenseKey).apply();
    }

    public static String getLicenseKey(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }

    /**
     * Null when the licence is valid, else why it is not.
     */
    public static String checkLicense(Context context) {
        String key = getLicenseKey(context);
        if (TextUtils.isEmpty(key)) {
            return "Invalid license key: no JW Player license key was set";
        }
        return "Invalid license key: the JW Player license key can't be verified";
    }
}
