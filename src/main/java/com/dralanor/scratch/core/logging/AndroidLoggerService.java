/*
 * Maps each service level one-to-one onto android.util.Log; installing it with
 * SCRATCHLogger.setLoggerService replaces the standard-output default for every later logging
 * call.
 */
package com.dralanor.scratch.core.logging;

import android.util.Log;

/**
 * Sends the framework's log messages to logcat.
 */
public class AndroidLoggerService implements SCRATCHLogger.LoggerService {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
