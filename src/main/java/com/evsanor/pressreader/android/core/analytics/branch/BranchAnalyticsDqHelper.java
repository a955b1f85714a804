/*
 * Keeps one boolean, ForceUpdatingIds, in the private BranchAnalytics SharedPreferences file;
 * forceUpdatingIds reads false until setForceUpdatingIds has stored a value.
 */
package com.evsanor.pressreader.android.core.analytics.branch;

import android.content.Context;
import android.content.SharedPreferences;

public class BranchAnalyticsDqHelper {

    private final SharedPreferences storage;

    public BranchAnalyticsDqHelper(Context context) {
        storage = context.getSharedPreferences("BranchAnalytics", Context.MODE_PRIVATE);
    }

    public void setForceUpdatingIds(boolean force) {
        storage.edit().putBoolean("ForceUpdatingIds", force).apply();
    }

    public boolean forceUpdatingIds() {
        return storage.getBoolean("ForceUpdatingIds", false);
    }

}
