/*
 * Holds one Handler on the main looper, created the first time either method is called.
 */
package com.evsanor.pressreader.android.core;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared handler of the main thread.
 */
public final class HandlerHolder {

    private static Handler sHandler;

    private HandlerHolder() {
    }

    public static void init() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        // Callers need not call init first, because getHandler creates the handler on demand.
        if (sHandler == null) {
            init();
        }
        return sHandler;
    }
}
