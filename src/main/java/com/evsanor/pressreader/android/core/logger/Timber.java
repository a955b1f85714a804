/*
 * Routes the app's log calls to the timber library: init replaces any planted trees with a logcat
 * tree and a file tree, and each static method sets a one-call tag and then logs at its level.
 */
package com.evsanor.pressreader.android.core.logger;

import android.content.Context;

/**
 * The app's logging front: tagged calls handed on to the timber library's trees.
 */
public final class Timber {

    private Timber() {
    }

    /**
     * Plants the logcat tree and the file tree whose logs LogPacker packs.
     */
    public static void init(Context context) {
        // Uprooting first means a second call to init does not plant the trees twice and duplicate
        // every log line.
        timber.log.Timber.uprootAll();
        timber.log.Timber.plant(new AndroidLogcatTree(false));
        // The tree is given the application context rather than the one passed in, so it does not
        // hold on to an activity through this argument.
        timber.log.Timber.plant(new FileLoggerTree(context.getApplicationContext()));
    }

    public static void plant(timber.log.Timber.Tree tree) {
        timber.log.Timber.plant(tree);
    }

    public static void v(String tag, String message) {
        // A timber tag applies only to the next log call on the same thread, so tag and log are
        // chained in one expression.
        timber.log.Timber.tag(tag).v(message);
    }

    public static void v(String tag, String message, Throwable t) {
        timber.log.Timber.tag(tag).v(t, message);
    }

    public static void d(String tag, String message) {
        timber.log.Timber.tag(tag).d(message);
    }

    public static void d(String tag, String message, Throwable t) {
        timber.log.Timber.tag(tag).d(t, message);
    }

    public static void d(String tag, Throwable t) {
        timber.log.Timber.tag(tag).d(t);
    }

    public static void i(String tag, String message) {
        timber.log.Timber.tag(tag).i(message);
    }

    public static void i(String tag, String message, Throwable t) {
        timber.log.Timber.tag(tag).i(t, message);
    }

    public static void w(String tag, String message) {
        timber.log.Timber.tag(tag).w(message);
    }

    public static void w(String tag, String message, Throwable t) {
        timber.log.Timber.tag(tag).w(t, message);
    }

    public static void w(String tag, Throwable t) {
        timber.log.Timber.tag(tag).w(t);
    }

    public static void e(String tag, String message) {
        timber.log.Timber.tag(tag).e(message);
    }

    public static void e(String tag, String message, Throwable t) {
        timber.log.Timber.tag(tag).e(t, message);
    }

    public static void e(String tag, Throwable t) {
        timber.log.Timber.tag(tag).e(t);
    }
}
