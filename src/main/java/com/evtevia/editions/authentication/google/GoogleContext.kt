/*
 * Keeps one shared Google-backed authentication context. It builds a GoogleSignInClient that
 * requests an ID token for the app's Google client ID and exposes that client's sign-in intent to
 * GoogleLoginActivity. Logout goes through the client and reports its outcome only when the
 * sign-out task completes.
 */
package com.evtevia.editions.authentication.google

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import com.evtevia.editions.R
import com.evtevia.editions.authentication.AuthenticationContext

class GoogleContext private constructor(activity: Context) :
    AuthenticationContext(activity, GoogleLoginActivity::class.java) {

    private val googleSignInClient: GoogleSignInClient

    override fun logoutInternal() {
        googleSignInClient.signOut()
            .addOnCompleteListener {
                // Success reports no content. Failure wraps the task's exception message, which
                // may be null, in an error with code 0 and no data.
                if (it.isSuccessful) onLogoutResult(SCRATCHStateData.createSuccess(SCRATCHNoContent.sharedInstance()))
                else onLogoutResult(SCRATCHStateData.createWithError(SCRATCHError(0, it.exception?.message), null))
            }
    }

    fun signInIntent(): Intent = googleSignInClient.signInIntent

    companion object {

        private var instance: GoogleContext? = null

        /**
         * As with the Facebook context, only the first call's context builds the client. Later
         * contexts are ignored.
         */
        fun getInstance(context: Context): GoogleContext =
            instance ?: GoogleContext(context).also { instance = it }
    }

    init {
        // Adding requestIdToken to DEFAULT_SIGN_IN makes the returned account carry the ID token
        // that GoogleLoginActivity passes on.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.google_client_id))
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }
}
