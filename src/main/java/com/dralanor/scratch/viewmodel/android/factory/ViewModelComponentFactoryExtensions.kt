/*
 * Extension functions that obtain a ViewModel scoped to an activity or fragment, built by a
 * WrapperViewModelComponentFactory that holds the receiver factory, the requested VM class, an
 * optional lifecycle and optional component data. Each create variant keeps the owner's lifecycle
 * only when bindToLifecycle is true and passes the same value to doCreate. doCreate then picks the
 * wrapper type and unwraps the ViewModel.
 */
package com.dralanor.scratch.viewmodel.android.factory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.dralanor.scratch.viewmodel.ViewModel
import com.dralanor.scratch.viewmodel.factory.ViewModelComponentFactory

/**
 * Usage:
 * viewModel = componentFactory.create(
 *     MyComponentData(
 *          param1 = myParam1,
 *          param2 = myParam2
 *     ),
 *     activity = this,
 *     bindToLifecycle = false // default is true
 * )
 */
inline fun <reified VM : ViewModel, C> ViewModelComponentFactory.create(
    data: C,
    activity: FragmentActivity,
    bindToLifecycle: Boolean = true
): VM {
    // A null lifecycle here makes doCreate use the unbound wrapper, so the factory and doCreate
    // must receive the same value.
    val lifecycle = if (bindToLifecycle) activity.lifecycle else null
    // ViewModelProvider only calls the factory when no instance is stored under the key yet, so
    // data passed on later calls for the same activity is not used.
    val viewModelProvider = ViewModelProviders.of(activity, WrapperViewModelComponentFactory(this, VM::class.java, lifecycle, data))
    return doCreate(viewModelProvider, lifecycle)
}

/**
 * Usage:
 * viewModel = componentFactory.create(
 *     activity = this,
 *     bindToLifecycle = false // default is true
 * )
 */
inline fun <reified VM : ViewModel> ViewModelComponentFactory.create(
    activity: FragmentActivity,
    bindToLifecycle: Boolean = true
): VM {
    val lifecycle = if (bindToLifecycle) activity.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(activity, WrapperViewModelComponentFactory(this, VM::class.java, lifecycle))
    return doCreate(viewModelProvider, lifecycle)
}

/**
 * Usage:
 * viewModel = componentFactory.create(
 *     MyComponentData(
 *          param1 = myParam1,
 *          param2 = myParam2
 *     ),
 *     fragment = this,
 *     bindToLifecycle = false // default is true
 * )
 */
inline fun <reified VM : ViewModel, C> ViewModelComponentFactory.create(
    data: C,
    fragment: Fragment,
    bindToLifecycle: Boolean = true
): VM {
    // Scoped to the fragment, so the instance is separate from any one obtained through the
    // hosting activity.
    val lifecycle = if (bindToLifecycle) fragment.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(fragment, WrapperViewModelComponentFactory(this, VM::class.java, lifecycle, data))
    return doCreate(viewModelProvider, lifecycle)
}

/**
 * Usage:
 * viewModel = componentFactory.create(
 *     fragment = this,
 *     bindToLifecycle = false // default is true
 * )
 */
inline fun <reified VM : ViewModel> ViewModelComponentFactory.create(
    fragment: Fragment,
    bindToLifecycle: Boolean = true
): VM {
    val lifecycle = if (bindToLifecycle) fragment.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(fragment, WrapperViewModelComponentFactory(this, VM::class.java, lifecycle))
    return doCreate(viewModelProvider, lifecycle)
}

/**
 * This is public because public inline functions may only call public API, and reified VM lets
 * VM::class.java resolve at each call site.
 */
inline fun <reified VM : ViewModel> doCreate(
    viewModelProvider: ViewModelProvider,
    lifecycle: Lifecycle?
): VM {
    // The stored wrapper is keyed by the VM's class name, giving one instance per VM class per
    // owner.
    val name = VM::class.java.canonicalName ?: ""
    // The bound branch calls observeLifecycle on every request, including when the provider
    // returns an already stored wrapper.
    return if (lifecycle == null) {
        // Not bound to the lifecycle
        viewModelProvider.get(name, ViewModelWrapper::class.java).viewModel() as VM
    } else {
        // Bound to the lifecycle
        viewModelProvider.get(name, LifecycleAwareViewModelWrapper::class.java)
            .also { it.observeLifecycle(lifecycle) }
            .viewModel() as VM
    }
}
