/*
 * Always-refusing licence check of the PDF reader: it stands in for the vendor's verification,
 * which can't be had, and no licence key ships with this build.
 */
package com.evdarix.lib.pdfreader.device.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Checks the evdaRix PDFReader SDK licence of the host app. The licence is a key issued by the
 * vendor for the app's package, declared in the manifest as meta-data LICENSE_META_DATA. Only the
 * vendor can verify such a key, and no verifying key ships with this build, so every check fails
 * and the reader closes (see PdfReaderActivity).
 */
public final class LicenseChecker {

    public static final String LICENSE_META_DATA = "com.evdarix.lib.pdfreader.LICENSE_KEY";

    private LicenseChecker() {
    }

    public static void check(Context context) throws LicenseException {
        String packageName = context.getPackageName();
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                key = metaData.getString(LICENSE_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        if (TextUtils.isEmpty(key)) {
            throw new LicenseException("No evdaRix PDFReader SDK licence for " + packageName + ".");
        }
        throw new LicenseException("The evdaRix PDFReader SDK licence for " + packageName + " can't be verified.");
    }

    /**
     * The licence is missing or not valid; the message is shown to the user.
     */
    public static final class LicenseException extends Exception {
        public LicenseException(String message) {
            super(message);
        }
    }
}
