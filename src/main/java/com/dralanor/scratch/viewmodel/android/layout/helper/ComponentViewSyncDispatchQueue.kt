/*
 * Runs queued tasks on the main thread and collapses bursts, using a shared counter of pending
 * tasks. A task added on the main thread with nothing pending runs inline, and any other task is
 * posted to the main looper.
 */
package com.dralanor.scratch.viewmodel.android.layout.helper

import android.os.Handler
import android.os.Looper

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHQueueTask

import java.util.concurrent.atomic.AtomicInteger

class ComponentViewSyncDispatchQueue : SCRATCHDispatchQueue {
    private val count = AtomicInteger()
    private val mainLooperHandler = Handler(Looper.getMainLooper())

    override fun isSerial() = true

    override fun add(queueTask: SCRATCHQueueTask) {
        val count = count.incrementAndGet()
        // If we are already on the main UI Thread we can execute now, else switch UI Thread
        if (Looper.myLooper() == Looper.getMainLooper() && count == 1) {
            runQueueTask(queueTask)
        } else {
            mainLooperHandler.post(object : Runnable {
                override fun run() {
                    runQueueTask(queueTask)
                }
            })
        }
    }

    /**
     * Only the task that brings the counter to zero runs. For example, when A and B are added from
     * a background thread the count reaches 2; A's turn drops it to 1 and skips A, and B's turn
     * drops it to 0 and runs B.
     */
    private fun runQueueTask(queueTask: SCRATCHQueueTask) {
        if (count.decrementAndGet() == 0) {
            queueTask.run()
        }
    }
}
