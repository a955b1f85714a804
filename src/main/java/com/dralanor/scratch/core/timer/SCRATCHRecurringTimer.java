/*
 * Repeats a callback by chaining one-shot timers from the factory: each firing runs the callback,
 * then schedules the next one-shot timer. A generation counter, raised by every cancel and so by
 * every schedule, marks older chains as stale, so their pending firings do nothing. All state
 * changes happen under the instance lock.
 */
package com.dralanor.scratch.core.timer;

import javax.annotation.Nullable;

/**
 * Calls the callback every interval until cancelled, using one-shot timers of the factory.
 */
public class SCRATCHRecurringTimer implements SCRATCHTimer {

    private final SCRATCHTimer.Factory timerFactory;
    @Nullable
    private SCRATCHTimer currentTimer;
    private int generation;

    public SCRATCHRecurringTimer(SCRATCHTimer.Factory timerFactory) {
        this.timerFactory = timerFactory;
    }

    @Override
    public synchronized void schedule(final SCRATCHTimerCallback callback, final long intervalInMs) {
        cancel();
        scheduleNext(callback, intervalInMs, generation);
    }

    private synchronized void scheduleNext(final SCRATCHTimerCallback callback, final long intervalInMs, final int scheduledGeneration) {
        if (scheduledGeneration != generation) {
            return;
        }
        currentTimer = timerFactory.createNew();
        currentTimer.schedule(new SCRATCHTimerCallback() {
            @Override
            public void onTimeCompletion() {
                synchronized (SCRATCHRecurringTimer.this) {
                    // The check runs under the lock, but the user callback runs outside it, so a
                    // slow callback does not block cancel from other threads.
                    if (scheduledGeneration != generation) {
                        return;
                    }
                }
                callback.onTimeCompletion();
                // If the callback cancelled or rescheduled, the generation has changed and this
                // call returns without creating a timer.
                scheduleNext(callback, intervalInMs, scheduledGeneration);
            }
        }, intervalInMs);
    }

    @Override
    public synchronized void cancel() {
        // Raising the generation also stops a firing that is already running from scheduling the
        // next one.
        generation++;
        if (currentTimer != null) {
            currentTimer.cancel();
            currentTimer = null;
        }
    }
}
