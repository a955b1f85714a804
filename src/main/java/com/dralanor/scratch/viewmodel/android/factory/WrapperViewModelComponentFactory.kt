package com.dralanor.scratch.viewmodel.android.factory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.dralanor.scratch.viewmodel.ViewModel
import com.dralanor.scratch.viewmodel.factory.ViewModelComponentFactory

/**
 * Builds the wrapper that a ViewModelStore keeps: the view model comes from the component
 * factory, with the data when one was given, and is wrapped to follow the lifecycle when one was
 * given.
 */
class WrapperViewModelComponentFactory<VM : ViewModel>(
    private val componentFactory: ViewModelComponentFactory,
    private val viewModelClass: Class<VM>,
    private val lifecycle: Lifecycle?,
    private val data: Any? = null
) : ViewModelProvider.Factory {
    /**
     * Callers request LifecycleAwareViewModelWrapper exactly when a lifecycle is given, so the
     * cast holds. modelClass itself is not used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
        val viewModel: ViewModel = if (data != null) {
            componentFactory.create(viewModelClass, data)
        } else {
            componentFactory.create(viewModelClass)
        }
        return (lifecycle?.let { LifecycleAwareViewModelWrapper(viewModel, it) }
            ?: ViewModelWrapper(viewModel)) as T
    }
}
