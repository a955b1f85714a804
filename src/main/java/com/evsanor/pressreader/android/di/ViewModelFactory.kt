/*
 * Creates Android ViewModels from a Dagger map that pairs each view model class with a provider.
 * The lifecycle library calls create with the class a screen asked for. The factory then picks a
 * provider for that class, or fails if none matches.
 */
package com.evsanor.pressreader.android.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(private val viewModels:
    Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The first attempt is an exact key match, for example a request for
        // SearchViewModel::class.java.
        var creator: Provider<ViewModel>? = viewModels[modelClass]

        if (creator == null) {
            // As a fallback, the factory takes the first key that is a subclass of the requested
            // type. If several keys match, the map's iteration order decides which one wins.
            creator = viewModels.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            if (creator == null) {
                // An unknown class throws here, before the try block, so it is not wrapped.
                throw IllegalArgumentException("unknown model class $modelClass")
            }
        }

        try {
            val viewModel = creator.get() as? T
                ?: throw NullPointerException(
                    "null cannot be cast to non-null type T of com.evsanor.pressreader.android.di.ViewModelFactory.create"
                )
            return viewModel
        } catch (e: Exception) {
            // Any exception from a provider or its dependencies, including the cast failure, is
            // rethrown wrapped in a RuntimeException.
            throw RuntimeException(e)
        }
    }

}
