/*
 * Launches Google sign-in with the intent from the shared GoogleContext. The returned account's ID
 * token, or the ApiException's message, becomes a LoginResult, and the activity then finishes.
 * When the activity stops, that result is handed to GoogleContext.
 */
package com.evtevia.editions.authentication.google

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.evtevia.editions.authentication.LoginResult

class GoogleLoginActivity : Activity() {

    private val result = LoginResult()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sign-in starts when the activity is first created.
        if (savedInstanceState == null) {
            GoogleContext.getInstance(this).signInIntent().also {
                startActivityForResult(it, RC_LOGIN)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are left alone and do not finish the activity.
        if (requestCode == RC_LOGIN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult rethrows a failed or cancelled sign-in as ApiException, so both end up
                // in the catch below.
                val account = task.getResult(ApiException::class.java)
                result.success(account.idToken)
            } catch (e: ApiException) {
                result.error("Login with Google error: ${e.message}")
            }
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        result.notify(GoogleContext.getInstance(this))
    }

    companion object {

        /**
         * This code only needs to differ from the other request codes this activity starts.
         */
        private const val RC_LOGIN = 1001
    }
}
