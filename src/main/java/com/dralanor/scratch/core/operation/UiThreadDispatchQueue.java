/*
 * Dispatches tasks to the Android main thread through a Handler on the main Looper.
 */
package com.dralanor.scratch.core.operation;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main (UI) thread: at once when added from it, else posted to it.
 */
public class UiThreadDispatchQueue implements SCRATCHDispatchQueue {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UiThreadDispatchQueue() {
    }

    public static UiThreadDispatchQueue newInstance() {
        return new UiThreadDispatchQueue();
    }

    @Override
    public void add(final SCRATCHQueueTask queueTask) {
        // On the main thread the task runs inline, so it can run before tasks posted earlier from
        // other threads that are still waiting in the Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            queueTask.run();
        } else {
            // Posted tasks run in posting order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queueTask.run();
                }
            });
        }
    }

    @Override
    public boolean isSerial() {
        return true;
    }

    @Override
    public String toString() {
        return "UiThreadDispatchQueue";
    }
}
