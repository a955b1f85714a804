package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service

/**
 *
 * Event that notifies subscribers about account settings changed
 */
data class AccountSettingChanged(val service: Service)
