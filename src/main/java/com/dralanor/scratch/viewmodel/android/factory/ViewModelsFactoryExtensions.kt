/*
 * Provides extension functions on ViewModelsFactory that return a ViewModel of the reified type
 * VM, scoped to an activity or a fragment. Each public overload builds a WrapperViewModelFactory
 * that holds the context and, optionally, its Class or ItchType. It passes that factory to
 * ViewModelProviders.of for the owner, then hands off to the internal getViewModel. That function
 * fetches the wrapper stored under VM's canonical name and casts its viewModel() to VM. When
 * bindToLifecycle is true, the owner's Lifecycle picks the lifecycle-aware wrapper and is observed
 * on every retrieval.
 */
package com.dralanor.scratch.viewmodel.android.factory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.dralanor.itch.core.type.ItchType
import com.dralanor.scratch.viewmodel.ViewModel
import com.dralanor.scratch.viewmodel.factory.ViewModelsFactory

/**
 * When contextClass is left null, the factory falls back to its contextType lookup and then to the
 * untyped lookup.
 */
inline fun <reified VM : ViewModel, C> ViewModelsFactory.getViewModel(
    context: C,
    activity: FragmentActivity,
    contextClass: Class<C>? = null,
    bindToLifecycle: Boolean = false
): VM {
    // The same lifecycle value goes to the factory and to the inner getViewModel, so the wrapper
    // class that is created matches the one requested.
    val lifecycle = if (bindToLifecycle) activity.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(
        activity,
        WrapperViewModelFactory(this, VM::class.java, context, contextClass, lifecycle = lifecycle)
    )
    return getViewModel<VM>(viewModelProvider, lifecycle)
}

/**
 * The wrapper lives in the fragment's ViewModelStore, so it is separate from one obtained through
 * the fragment's activity.
 */
inline fun <reified VM : ViewModel, C> ViewModelsFactory.getViewModel(
    context: C,
    fragment: Fragment,
    contextClass: Class<C>? = null,
    bindToLifecycle: Boolean = false
): VM {
    val lifecycle = if (bindToLifecycle) fragment.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(
        fragment,
        WrapperViewModelFactory(this, VM::class.java, context, contextClass, lifecycle = lifecycle)
    )
    return getViewModel<VM>(viewModelProvider, lifecycle)
}

/**
 * Only contextType is set here, so the factory always takes its ItchType lookup.
 */
inline fun <reified VM : ViewModel, C> ViewModelsFactory.getViewModel(
    context: C,
    activity: FragmentActivity,
    contextType: ItchType<C>,
    bindToLifecycle: Boolean = false
): VM {
    val lifecycle = if (bindToLifecycle) activity.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(
        activity,
        WrapperViewModelFactory(this, VM::class.java, context, contextType = contextType, lifecycle = lifecycle)
    )
    return getViewModel<VM>(viewModelProvider, lifecycle)
}

inline fun <reified VM : ViewModel, C> ViewModelsFactory.getViewModel(
    context: C,
    fragment: Fragment,
    contextType: ItchType<C>,
    bindToLifecycle: Boolean = false
): VM {
    val lifecycle = if (bindToLifecycle) fragment.lifecycle else null
    val viewModelProvider = ViewModelProviders.of(
        fragment,
        WrapperViewModelFactory(this, VM::class.java, context, contextType = contextType, lifecycle = lifecycle)
    )
    return getViewModel<VM>(viewModelProvider, lifecycle)
}

@PublishedApi
internal inline fun <reified VM : ViewModel> getViewModel(
    viewModelProvider: ViewModelProvider,
    lifecycle: Lifecycle?
): VM {
    // Both branches use VM's canonical name as the key. A second call for the same VM and owner
    // returns the stored wrapper without calling the factory, and the context passed in that call
    // goes unused.
    return if (lifecycle == null) {
        viewModelProvider
            .get(
                VM::class.java.canonicalName,
                ViewModelWrapper::class.java
            )
            .viewModel() as VM
    } else {
        viewModelProvider
            .get(
                VM::class.java.canonicalName,
                LifecycleAwareViewModelWrapper::class.java
            )
            .apply {
                // This runs on every retrieval, including when the wrapper already existed.
                observeLifecycle(lifecycle)
            }
            .viewModel() as VM
    }
}
