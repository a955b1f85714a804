/*
 * Supplies timers that never fire on their own. Every timer created is kept in the public timers
 * list, so a test can inspect the requested delay and then trigger the callbacks by hand with
 * fireAll() instead of waiting on real time.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Timers for tests: they fire when the test says so.
 */
public class FakeTimerFactory implements SCRATCHTimer.Factory {
    public final List<FakeTimer> timers = new ArrayList<>();

    @Nonnull
    @Override
    public SCRATCHTimer createNew() {
        FakeTimer timer = new FakeTimer();
        timers.add(timer);
        return timer;
    }

    /**
     * Fires every scheduled, uncancelled timer once.
     */
    public void fireAll() {
        // Iterates over a copy, so a callback that creates a new timer while scheduling a retry
        // neither breaks the loop nor gets that new timer fired in the same pass.
        for (FakeTimer timer : new ArrayList<>(timers)) {
            timer.fire();
        }
    }

    public static class FakeTimer implements SCRATCHTimer {
        public SCRATCHTimerCallback callback;
        /**
         * Stays -1 until schedule() is called, which tells an unscheduled timer apart.
         */
        public long delayInMs = -1;
        public boolean cancelled;

        @Override
        public void schedule(SCRATCHTimerCallback callback, long delayInMs) {
            this.callback = callback;
            this.delayInMs = delayInMs;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        void fire() {
            SCRATCHTimerCallback toRun = callback;
            // Cleared before running, so each schedule() fires at most once even if fireAll() is
            // called again.
            callback = null;
            if (toRun != null && !cancelled) {
                toRun.onTimeCompletion();
            }
        }
    }
}
