/*
 * Routes queued tasks either to the inherited ExecutorQueue or, while background mode is on, to a
 * private single-thread pool with minimum thread priority. The mode is read on each add call, so
 * switching it affects only later tasks, and tasks already submitted stay where they went. In
 * background mode, a task that throws is logged and then rethrown on the main looper, which ends
 * the app.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.dralanor.scratch.core.operation.ExecutorQueue
import com.dralanor.scratch.core.operation.PriorityNamedThreadFactory
import com.dralanor.scratch.core.operation.SCRATCHQueueTask

import java.util.concurrent.Executors

class TextBackgroundableExecutorQueue(nThreads: Int, threadName: String) : ExecutorQueue(nThreads, threadName) {
    private var backgroundMode: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    private val singleThreadExecutor = Executors.newFixedThreadPool(1, PriorityNamedThreadFactory(Thread.MIN_PRIORITY, threadName))

    fun setBackgroundMode(backgroundMode: Boolean) {
        this.backgroundMode = backgroundMode
    }

    override fun add(queueTask: SCRATCHQueueTask) {
        if (backgroundMode) {
            // With one thread, background tasks run one at a time in the order they were
            // submitted.
            singleThreadExecutor.submit {
                try {
                    queueTask.run()
                } catch (e: Throwable) {
                    Log.e(ExecutorQueue::class.java.name, "An error occurred while executing a task on the OperationQueue.", e)
                    // Rethrow on the main thread so the failure crashes the app
                    handler.post {
                        throw RuntimeException("An error occurred while executing a task on the OperationQueue. We will now crash, bye bye!", e)
                    }
                }
            }
        } else {
            super.add(queueTask)
        }
    }
}
