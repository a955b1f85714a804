/*
 * A LiveData for one-off events. Each observer is wrapped in a PendingObserver, and setValue marks
 * every wrapper pending before dispatching. A wrapper forwards a value only when it is pending,
 * then clears the flag. When an observer attaches, its wrapper starts with no pending value, so it
 * does not receive the value already held.
 */
package com.evsanor.pressreader.android.core

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData whose values are one-off events: each value set reaches every observer once,
 * and an observer that subscribes later (e.g. after a configuration change) does not get the last
 * value again.
 */
class LiveEvent<T> : MutableLiveData<T>() {
    /**
     * Wrappers are tracked so that setValue can flag them and removeObserver can find a wrapper
     * from the observer the caller passed.
     */
    private val observers = mutableSetOf<PendingObserver<T>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A new wrapper each time, so the same observer registered twice gets two wrappers, each
        // with its own flag.
        val wrapper = PendingObserver<T>(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = PendingObserver<T>(observer)
        observers.add(wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            // Matches either the wrapper itself or the observer it wraps. Removing an observer
            // that was added twice removes both wrappers.
            if (wrapper == observer || wrapper.observer == observer) {
                iterator.remove()
                super.removeObserver(wrapper)
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // Flags are set before super.setValue dispatches. Each active wrapper then forwards this
        // value once; an inactive one keeps its flag and forwards the value when it becomes
        // active.
        observers.forEach { it.newValue() }
        super.setValue(value)
    }

    private class PendingObserver<T>(val observer: Observer<in T>) : Observer<T> {
        /**
         * Starts false: without this, a new subscriber would receive the value LiveData replays to
         * it on attach.
         */
        private var pending = false

        fun newValue() {
            pending = true
        }

        override fun onChanged(value: T) {
            // Repeat deliveries of the same value, such as re-activation after a stop, find the
            // flag cleared and are dropped.
            if (pending) {
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
