/*
 * Declares one download's controls (start, pause, cancel), its state, progress and error, and the
 * registration of listeners that receive updates.
 */
package com.evsanor.sdk.catalog

interface Download {
    fun addCallback(callback: Callback)
    fun removeCallback(callback: Callback)
    fun removeAllCallbacks()

    var state: DownloadState

    var progress: Int

    var error: Throwable?

    fun start()
    fun pause()
    fun cancel()

    interface Callback {
        // State, progress and error arrive together in a single call.
        fun onUpdate(state: DownloadState, progress: Int, error: Throwable?)
    }

    enum class DownloadState {
        Stop,
        Progress,
        Pause,
        Ready
    }
}
