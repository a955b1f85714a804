/*
 * Collects one login outcome, starting as pending, where the last success or error call wins, and
 * notify pushes it to an AuthenticationContext.
 */
package com.evtevia.editions.authentication

import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.operation.SCRATCHError

class LoginResult {

    private var result = SCRATCHStateData.createPending<String>()

    fun success(token: String?) {
        result = SCRATCHStateData.createSuccess(token)
    }

    fun error(error: String?) {
        // Errors carry code 0 and no token.
        result = SCRATCHStateData.createWithError(SCRATCHError(0, error), null)
    }

    fun notify(authenticationContext: AuthenticationContext) {
        authenticationContext.onLoginResult(result)
    }
}
