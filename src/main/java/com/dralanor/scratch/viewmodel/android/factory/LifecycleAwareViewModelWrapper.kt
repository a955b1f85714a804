package com.dralanor.scratch.viewmodel.android.factory

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.dralanor.scratch.viewmodel.ViewModel

/**
 * A stored view model that is attached while its screen is started and detached when it stops.
 * It follows one lifecycle at a time: observing a new one (after a configuration change) stops
 * following the previous.
 */
class LifecycleAwareViewModelWrapper(viewModel: ViewModel, lifecycle: Lifecycle) : ViewModelWrapper(viewModel), DefaultLifecycleObserver {
    private var lifecycle: Lifecycle? = null

    init {
        observeLifecycle(lifecycle)
    }

    fun observeLifecycle(lifecycle: Lifecycle) {
        if (this.lifecycle === lifecycle) {
            return
        }
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        viewModel().attach()
    }

    override fun onStop(owner: LifecycleOwner) {
        viewModel().detach()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        if (lifecycle === owner.lifecycle) {
            lifecycle = null
        }
    }

    override fun onCleared() {
        lifecycle?.removeObserver(this)
        lifecycle = null
        super.onCleared()
    }
}
