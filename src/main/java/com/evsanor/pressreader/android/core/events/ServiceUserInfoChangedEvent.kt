package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service

/**
 * Event that notifies subscribers when service user info changed
 */
data class ServiceUserInfoChangedEvent(val service: Service)
