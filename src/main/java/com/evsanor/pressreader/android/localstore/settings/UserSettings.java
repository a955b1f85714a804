/*
 * Stores a ViewMode for each preference key as the enum constant's name in the custom
 * user-settings preferences, and reads it back with a caller-supplied default as the fallback.
 */
package com.evsanor.pressreader.android.localstore.settings;

import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.localstore.ViewMode;

public class UserSettings {

    public static void setNewspapersViewMode(ViewMode mode, String key) {
        ServiceLocator.getInstance().getUserSettings().getCustom().edit()
                .putString(key, mode.name())
                .apply();
    }

    public static ViewMode getNewspapersViewMode(String key, ViewMode defaultMode) {
        try {
            // If a stored name matches no constant, valueOf throws. The bad entry is then removed,
            // so later reads fall straight to the default.
            return ViewMode.valueOf(ServiceLocator.getInstance().getUserSettings().getCustom().getString(key, defaultMode.name()));
        } catch (Throwable ignored) {
            ServiceLocator.getInstance().getUserSettings().getCustom().edit()
                    .remove(key)
                    .apply();
            return defaultMode;
        }
    }
}
