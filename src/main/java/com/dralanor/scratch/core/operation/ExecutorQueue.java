/*
 * Backs all three queue roles with one fixed-size thread pool whose threads come from
 * PriorityNamedThreadFactory at normal priority and carry the queue's name. The pool takes tasks
 * in the order they were added, and the queue reports itself as serial only when it has a single
 * thread.
 */
package com.dralanor.scratch.core.operation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a pool of the given number of threads.
 */
public class ExecutorQueue implements SCRATCHDispatchQueue, SCRATCHOperationQueue, SCRATCHNetworkQueue {
    private final int threadCount;
    private final String name;
    private final ExecutorService executorService;

    public ExecutorQueue(int threadCount, String name) {
        this.threadCount = threadCount;
        this.name = name;
        // The factory makes daemon threads, so a pool that is never shut down doesn't keep the JVM
        // running.
        this.executorService = Executors.newFixedThreadPool(threadCount, new PriorityNamedThreadFactory(Thread.NORM_PRIORITY, name));
    }

    @Override
    public void add(final SCRATCHQueueTask queueTask) {
        // The task is wrapped in a Runnable for the pool; its own priority isn't consulted here.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                queueTask.run();
            }
        });
    }

    @Override
    public boolean isSerial() {
        // With one thread, tasks run one at a time in the order they were added, which is what
        // isSerial promises.
        return threadCount == 1;
    }

    @Override
    public String toString() {
        return "ExecutorQueue(" + name + ")";
    }
}
