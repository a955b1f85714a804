/*
 * Event wrapping a Service whose equality checks only the service's activation number.
 */
package com.evsanor.pressreader.android.core.events

import com.evsanor.pressreader.android.core.Service

class AuthorizedServiceNotValidEvent(val service: Service) {
    override fun equals(other: Any?): Boolean {
        if(other == null || other !is AuthorizedServiceNotValidEvent) return false

        // Services with the same activationNumber count as equal, so
        // authorizedServiceNotValidObservable's distinctUntilChanged drops back-to-back repeats.
        return this.service.activationNumber == other.service.activationNumber
    }
}
