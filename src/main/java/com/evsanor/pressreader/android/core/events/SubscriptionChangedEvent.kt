/*
 * Event wrapping a Service; as a plain class, instances compare by identity.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service

class SubscriptionChangedEvent(val service: Service)
