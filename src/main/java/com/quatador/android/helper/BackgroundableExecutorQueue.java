/*
 * Runs each added task on one dedicated worker thread, so tasks execute one at a time in the order
 * they were added. A task that throws is logged and then rethrown, wrapped, on the main thread
 * through a Handler, which stops the app instead of letting the worker carry on. The only state is
 * the executor and the main-looper handler, both created in the constructor.
 */
package com.quatador.android.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dralanor.scratch.core.operation.ExecutorQueue;
import com.dralanor.scratch.core.operation.PriorityNamedThreadFactory;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.evtevia.kit.service.IOQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An operation queue that runs its tasks on a single-threaded ExecutorService,
 * thus maintaining the order in which tasks are dispatched.
 */
public class BackgroundableExecutorQueue extends ExecutorQueue implements IOQueue {
    private final Handler handler;
    private final ExecutorService singleThreadExecutor;

    public BackgroundableExecutorQueue(int priority, String name) {
        super(priority, name);
        this.handler = new Handler(Looper.getMainLooper());
        // A fixed pool of one thread is what gives the ordering; the factory also names that
        // thread after the queue.
        this.singleThreadExecutor = Executors.newFixedThreadPool(1, new PriorityNamedThreadFactory(1, name));
    }

    @Override
    public void add(final SCRATCHQueueTask queueTask) {
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    queueTask.run();
                } catch (final Throwable throwable) {
                    Log.e(ExecutorQueue.class.getName(), "An error occurred while executing a task on the OperationQueue.", throwable);

                    // Fail fast on the main thread so the error is not silently ignored
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception thrown from a runnable posted to the main looper is not
                            // caught anywhere, so the process terminates with the task's throwable
                            // as the cause.
                            throw new RuntimeException("An error occurred while executing a task on the OperationQueue. We will now crash, bye bye!", throwable);
                        }
                    });
                }
            }
        });
    }
}
