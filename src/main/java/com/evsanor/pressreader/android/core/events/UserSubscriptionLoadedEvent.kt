/*
 * Event pairing a Service with a UserSubscriptionStatus; data class equality and copy cover both
 * fields.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.UserSubscriptionStatus

data class UserSubscriptionLoadedEvent(
    val service: Service,
    val status: UserSubscriptionStatus
)
