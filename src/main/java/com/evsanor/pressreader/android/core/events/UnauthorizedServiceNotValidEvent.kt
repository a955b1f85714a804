/*
 * Event wrapping a Service, compared only by the service's activation number.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service

class UnauthorizedServiceNotValidEvent(val service: Service) {
    override fun equals(other: Any?): Boolean {
        if(other == null || other !is UnauthorizedServiceNotValidEvent) return false

        // Distinct Service objects sharing an activationNumber compare equal, letting
        // unauthorizedServiceNotValidObservable's distinctUntilChanged skip back-to-back
        // duplicates.
        return this.service.activationNumber == other.service.activationNumber
    }
}
