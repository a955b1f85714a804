/*
 * Adapts ViewModelsFactory to androidx's ViewModelProvider.Factory. create asks viewModelsFactory
 * for viewModelClass with the context, choosing the lookup by contextClass first, then
 * contextType, then neither. It returns the result inside a wrapper that is lifecycle-aware only
 * when a lifecycle was given.
 */
package com.dralanor.scratch.viewmodel.android.factory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.dralanor.itch.core.type.ItchType
import com.dralanor.scratch.viewmodel.ViewModel
import com.dralanor.scratch.viewmodel.factory.ViewModelsFactory

class WrapperViewModelFactory<VM : ViewModel, C>(
    private val viewModelsFactory: ViewModelsFactory,
    private val viewModelClass: Class<VM>,
    private val context: C,
    private var contextClass: Class<C>? = null,
    private var contextType: ItchType<C>? = null,
    private val lifecycle: Lifecycle? = null
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
        // These are copied into local vals so the null checks smart-cast the mutable properties.
        val contextClass = this.contextClass
        val wrappedViewModel: ViewModel = if (contextClass != null) {
            viewModelsFactory.getViewModel(viewModelClass, contextClass, context)
        } else {
            val contextType = this.contextType
            if (contextType != null) {
                viewModelsFactory.getViewModel(viewModelClass, contextType, context)
            } else {
                viewModelsFactory.getViewModel(viewModelClass, context)
            }
        }
        // For example, lifecycle null yields ViewModelWrapper(wrappedViewModel).
        return (lifecycle?.let { LifecycleAwareViewModelWrapper(wrappedViewModel, it) }
            ?: ViewModelWrapper(wrappedViewModel)) as T
    }
}
