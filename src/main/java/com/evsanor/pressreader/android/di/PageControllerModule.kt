/*
 * Lets a NavigationController be set after the module exists and provides it on demand; set must
 * run before any injection, otherwise get throws NullPointerException.
 */
package com.evsanor.pressreader.android.di

import com.evsanor.pressreader.android.navigation.NavigationController

import dagger.Module
import dagger.Provides

@Module
class PageControllerModule {

    @JvmField
    var navigationController: NavigationController? = null
    fun set(value: NavigationController) {
        navigationController = value
    }

    @Provides
    fun get(): NavigationController {
        return navigationController!!
    }
}
