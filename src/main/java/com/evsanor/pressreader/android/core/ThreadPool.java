/*
 * Runs tagged background tasks on a thread pool that is bounded both in thread count and in queue
 * length, with one shared pool per process available through getDefault. Callers hand a
 * TagedRunnable to execute and may later pass the same object to remove. remove sets the task's
 * cancel flag and takes it out of the queue if it is still waiting. The default executor drops any
 * task whose flag is already set when it is submitted. Pool threads come from
 * DefaultThreadFactory, which names each thread after the pool's tag.
 */
package com.evsanor.pressreader.android.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

    /**
     * The default pool sizes are derived from this; for example, 4 processors give a core size of
     * 4*2+1=9 and a maximum of 4*4+1=17.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int KEEP_ALIVE = 1;
    /**
     * The queue bound also controls growth, because ThreadPoolExecutor only starts threads beyond
     * the core size once this queue is full.
     */
    protected static final int MAXIMUM_QUEUE_SIZE = 128;
    /**
     * The shared pool is built during class initialization, so every caller of getDefault gets
     * this one instance.
     */
    private static ThreadPool sThreadPool = new ThreadPool("PRCommon");
    protected final String TAG;
    protected ThreadPoolExecutor mExecutor;

    public ThreadPool(String tag) {
        this(tag, CPU_COUNT * 2 + 1, CPU_COUNT * 4 + 1);
    }

    public ThreadPool(String tag, int corePoolSize, int maximumPoolSize) {
        TAG = tag;
        mExecutor = getDefaultExecutor(corePoolSize, maximumPoolSize);
    }

    /**
     * Tasks go straight to the given executor, without the cancel check that getDefaultExecutor
     * adds.
     */
    public ThreadPool(String tag, ThreadPoolExecutor mExecutor) {
        this.TAG = tag;
        this.mExecutor = mExecutor;
    }

    protected static LinkedBlockingQueue<Runnable> getDefaultQueue() {
        return new LinkedBlockingQueue<Runnable>(MAXIMUM_QUEUE_SIZE);
    }

    public static ThreadPool getDefault() {
        return sThreadPool;
    }

    /**
     * Threads above the core size stop after KEEP_ALIVE seconds without work.
     */
    private ThreadPoolExecutor getDefaultExecutor(int corePoolSize, int maxPoolSize) {
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                KEEP_ALIVE, TimeUnit.SECONDS,
                getDefaultQueue(), new DefaultThreadFactory(TAG)) {
            @Override
            public void execute(Runnable command) {
                // Skip runnables that were canceled before being submitted
                if (command instanceof TagedRunnable) {
                    TagedRunnable runnable = (TagedRunnable) command;
                    if (runnable.isCanceled()) {
                        return;
                    }
                }

                super.execute(command);
            }
        };
    }

    /**
     * A rejection happens when the queue is full and the maximum thread count is reached, or after
     * shutdown. It is printed and not rethrown, so the task is silently lost.
     */
    public void execute(TagedRunnable runnable) {
        try {
            mExecutor.execute(runnable);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    public void shutdown() {
        mExecutor.shutdown();
    }

    /**
     * A task that is already running only gets its flag set, so its run method must check
     * isCanceled itself in order to stop early.
     */
    public void remove(TagedRunnable loader) {
        if (loader != null) {
            loader.cancel();

            // The task will not be removed by this method if it has not already
            // been submitted to the pool for execution.
            mExecutor.remove(loader);
        }
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String mNamePrefix;

        public DefaultThreadFactory(String source) {
            mNamePrefix = source + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1 and grows per factory, which gives names such as
            // "PRCommon-thread-1" for the shared pool.
            Thread t = new Thread(r, mNamePrefix + threadNumber.getAndIncrement());
            // Forces non-daemon threads at normal priority whatever the creating thread had,
            // because new threads inherit both settings from it.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    public static abstract class TagedRunnable implements Runnable {

        public final String tag;
        /**
         * An AtomicBoolean lets the caller's thread and a pool thread read and set the flag
         * without extra locking.
         */
        private final AtomicBoolean mIsCanceled = new AtomicBoolean();

        protected TagedRunnable(String tag) {
            this.tag = tag;
        }

        public boolean isCanceled() {
            return mIsCanceled.get();
        }

        public void cancel() {
            mIsCanceled.set(true);
        }
    }
}
