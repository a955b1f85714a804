package com.evsanor.pressreader.android.core.utils

import android.app.PendingIntent
import android.os.Build

object PendingIntentUtils {
    /**
     * Meant to be OR-ed into PendingIntent flags; below API 23 it returns 0, leaving flags
     * unchanged.
     */
    val immutableFlag: Int get() {
        var pendingIntentImmutableFlag = 0x00000000
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentImmutableFlag = PendingIntent.FLAG_IMMUTABLE
        }
        return pendingIntentImmutableFlag
    }

    //set the flag of PendingIntent to be mutable in the way of maintaining backward compatibility.
    val mutableFlag: Int get() {
        var pendingIntentMutableFlag = 0x00000000
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentMutableFlag = PendingIntent.FLAG_MUTABLE
        }
        return pendingIntentMutableFlag
    }
}
