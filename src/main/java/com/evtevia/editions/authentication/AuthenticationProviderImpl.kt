/*
 * Routes login and logout requests to the Facebook or Google authentication context, chosen by
 * LoginProvider. Any other provider gets an observable that already holds an error state instead
 * of a null result, so callers always have something to observe.
 */
package com.evtevia.editions.authentication

import android.content.Context

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import com.evtevia.editions.authentication.facebook.FacebookContext
import com.evtevia.editions.authentication.google.GoogleContext
import com.evtevia.editions.service.readers.AuthenticationProvider
import com.evtevia.kit.LocalizedString
import com.evtevia.kit.account.LoginProvider

class AuthenticationProviderImpl(
    appContext: Context
) : AuthenticationProvider {

    /**
     * Both contexts are obtained once, at construction, through getInstance with the given
     * application context.
     */
    private val facebookContext = FacebookContext.getInstance(appContext)
    private val googleContext = GoogleContext.getInstance(appContext)

    override fun login(loginProvider: LoginProvider): SCRATCHObservable<SCRATCHStateData<String>> {
        val authenticationContext = authenticationContext(loginProvider)
        // The null cast fixes the state's data type to String so the fallback matches the declared
        // return type; logout below uses the shared SCRATCHNoContent instance for the same
        // purpose.
        return authenticationContext?.login() ?: SCRATCHObservables.just(
            SCRATCHStateData.createWithError(
                LOGIN_BY_PROVIDER_UNAVAILABLE_ERROR,
                null as String?
            )
        )
    }

    override fun logout(loginProvider: LoginProvider): SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> {
        val authenticationContext = authenticationContext(loginProvider)
        return authenticationContext?.logout() ?: SCRATCHObservables.just(
            SCRATCHStateData.createWithError(
                LOGIN_BY_PROVIDER_UNAVAILABLE_ERROR,
                SCRATCHNoContent.sharedInstance()
            )
        )
    }

    /**
     * Only FACEBOOK and GOOGLE map to a context; every other value yields null, which login and
     * logout turn into the error observable.
     */
    private fun authenticationContext(loginProvider: LoginProvider): AuthenticationContext? {
        return when (loginProvider) {
            LoginProvider.FACEBOOK -> facebookContext
            LoginProvider.GOOGLE -> googleContext
            else -> null
        }
    }

    companion object {
        /**
         * One error serves both login and logout, and its message holds the enum constant's name
         * rather than translated text.
         */
        private val LOGIN_BY_PROVIDER_UNAVAILABLE_ERROR = SCRATCHError(
            6001,
            LocalizedString.AUTHENTICATION_WITH_PROVIDER_UNAVAILABLE_ERROR.name
        )
    }
}
