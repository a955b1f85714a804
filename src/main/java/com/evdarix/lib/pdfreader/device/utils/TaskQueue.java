/*
 * enqueue starts a task at once when the queue is idle, and otherwise holds it in FIFO order.
 * Tasks run on whatever thread calls enqueue or complete, and nothing is locked.
 */
package com.evdarix.lib.pdfreader.device.utils;

import java.util.ArrayList;
import java.util.List;

// Runs queued tasks one at a time; a task signals completion through complete()
public final class TaskQueue {

    /**
     * True from dispatch until the running task calls complete().
     */
    private boolean busy = false;
    private final List<Task> tasks = new ArrayList<Task>();

    private void release(Task task) {
        // Clearing queue makes a second complete() a no-op.
        task.queue = null;
        task.running = false;
        this.busy = false;
        dispatchNext();
    }

    private void dispatchNext() {
        if ((!this.busy) && (this.tasks.size() > 0)) {
            final Task task = this.tasks.remove(0);
            this.busy = true;
            task.running = true;
            // The task runs synchronously, so a task that completes inside run() starts the next
            // one before its own run() returns.
            task.run();
        }
    }

    public void enqueue(Task task) {
        task.queue = this;
        this.tasks.add(task);
        dispatchNext();
    }

    private void remove(Task task) {
        task.queue = null;
        this.tasks.remove(task);
    }

    public static abstract class Task {

        private TaskQueue queue = null;
        private boolean running = false;

        protected Task() {
        }

        public abstract void run();

        protected void complete() {
            if (this.queue == null)
                return;

            queue.release(this);
        }

        /**
         * Only waiting tasks are removed; a running task stays until it calls complete().
         */
        public void cancel() {
            if ((!this.running) && (this.queue != null)) {
                this.queue.remove(this);
            }
        }
    }
}
