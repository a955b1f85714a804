/*
 * Declares what an Android view exposes to show a Component and keep its subscriptions.
 */
package com.dralanor.scratch.viewmodel.android.layout.component

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.viewmodel.layout.component.Component

interface AndroidComponentView {
    var component: Component?
    var subscriptionManager: SCRATCHSubscriptionManager
}
