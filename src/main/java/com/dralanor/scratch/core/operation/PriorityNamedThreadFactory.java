/*
 * Creates pool threads named with the shared name plus a per-factory counter starting at 1, with
 * the requested priority clamped to Java's range and daemon status.
 */
package com.dralanor.scratch.core.operation;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named "name-1", "name-2"... with the given priority.
 */
public class PriorityNamedThreadFactory implements ThreadFactory {
    private final int priority;
    private final String name;
    /**
     * Shared by every thread this factory makes; incrementAndGet gives 1 to the first, so the
     * names read "name-1", "name-2".
     */
    private final AtomicInteger threadCount = new AtomicInteger();

    public PriorityNamedThreadFactory(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + threadCount.incrementAndGet());
        // Clamping keeps setPriority from throwing IllegalArgumentException; e.g. 15 becomes 10
        // (MAX_PRIORITY) and 0 becomes 1.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        // Daemon threads don't keep the JVM alive once the other threads have ended.
        thread.setDaemon(true);
        return thread;
    }
}
