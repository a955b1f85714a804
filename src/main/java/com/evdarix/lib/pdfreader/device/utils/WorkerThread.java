/*
 * Hands out named, long-lived looper threads, each with a Handler for posting work. getInstance
 * keeps one WorkerThread per name, starting a HandlerThread on the first request or binding to the
 * main looper when asked. isCurrentThread lets callers post to themselves only when they are off
 * that thread.
 */
package com.evdarix.lib.pdfreader.device.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class WorkerThread {

    private static Map<String, WorkerThread> instances;

    private final String name;
    private final Handler handler;
    private final HandlerThread thread;
    private final boolean mainThread;

    private WorkerThread(String name, boolean useMainThread) {
        this.name = name;
        this.mainThread = useMainThread;
        if (useMainThread) {
            this.thread = null;
            this.handler = new Handler(Looper.getMainLooper());
        } else {
            this.thread = new HandlerThread(name);
            this.thread.start();
            this.handler = new Handler(thread.getLooper());
        }
    }

    /**
     * The first call for a name fixes whether it uses the main thread; flags passed in later calls
     * are ignored.
     */
    public static WorkerThread getInstance(String name, boolean useMainThread) {
        if (instances == null)
            instances = new HashMap<String, WorkerThread>();

        WorkerThread instance = instances.get(name);

        if (instance != null)
            return instance;

        instance = new WorkerThread(name, useMainThread);
        instances.put(name, instance);
        return instance;
    }

    public Looper getLooper() {
        if (mainThread)
            return Looper.getMainLooper();
        if (thread != null)
            return thread.getLooper();
        return null;
    }

    public boolean isCurrentThread() {
        // False on any thread without a looper, since myLooper() then returns null.
        return (Looper.myLooper() == getLooper());
    }

    public Handler getHandler() {
        return handler;
    }
}
