/*
 * Maps the application's current-activity stream to navigation listeners. Each listener wraps the
 * activity and its window's decor view.
 */
package com.evtevia.kit.navigation

import android.app.Activity
import com.dralanor.scratch.core.event.SCRATCHColdObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.evtevia.kit.layout.navigation.NavigationListener
import com.quatador.android.activity.Application

class CurrentActivityNavigationListenerObservable(
    private val application: Application,
    dispatchQueue: SCRATCHDispatchQueue
) :
    SCRATCHColdObservable<NavigationListener>(dispatchQueue) {
    /**
     * Runs when the cold observable connects. The upstream subscription uses the manager passed
     * in, so cancelling that manager ends it.
     */
    override fun connect(subscriptionManager: SCRATCHSubscriptionManager) {
        // This observable is passed as the callback's parent and handed back to onEvent instead of
        // being captured directly.
        application.currentActivity.subscribe(object :
            SCRATCHObservableCallbackWithWeakParent<Activity?, CurrentActivityNavigationListenerObservable>(
                subscriptionManager,
                this
            ) {
            override fun onEvent(
                currentActivity: Activity?,
                currentActivityNavigationListenerObservable: CurrentActivityNavigationListenerObservable
            ) {
                // Null activities are dropped, so nothing is emitted while no activity is current.
                currentActivity?.let{ currentActivity ->
                    currentActivityNavigationListenerObservable.notifyEvent(AndroidNavigationListener(currentActivity, currentActivity.window.decorView))
                }
            }
        })
    }
}
