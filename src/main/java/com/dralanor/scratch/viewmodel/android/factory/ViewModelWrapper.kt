package com.dralanor.scratch.viewmodel.android.factory

import com.dralanor.scratch.viewmodel.ViewModel

/**
 * Keeps a view model in an activity's or fragment's ViewModelStore, so it outlives configuration
 * changes. The view model is cancelled when the store is cleared for good.
 */
open class ViewModelWrapper(private val viewModel: ViewModel) : androidx.lifecycle.ViewModel() {
    fun viewModel(): ViewModel = viewModel

    override fun onCleared() {
        super.onCleared()
        viewModel.cancel()
    }
}
