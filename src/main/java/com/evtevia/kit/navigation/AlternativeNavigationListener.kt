/*
 * Defines a back operation that yields a navigation listener through an observable.
 */
package com.evtevia.kit.navigation

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.evtevia.kit.layout.navigation.NavigationListener

interface AlternativeNavigationListener {
    fun back(): SCRATCHObservable<NavigationListener>
}
