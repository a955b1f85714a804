/*
 * Runs a Facebook login that asks for the public_profile read permission and records the outcome
 * in a LoginResult: the access token on success, an error message on cancel or failure. The
 * activity finishes itself once an outcome arrives, and when it stops it hands the recorded result
 * to the shared FacebookContext.
 */
package com.evtevia.editions.authentication.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.evtevia.editions.authentication.LoginResult

class FacebookLoginActivity : Activity() {

    private lateinit var callbackManager: CallbackManager
    private val result = LoginResult()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
            override fun onSuccess(loginResult: com.facebook.login.LoginResult) {
                result.success(loginResult?.accessToken?.token)
                finish()
            }

            override fun onCancel() {
                result.error("Login with Facebook cancelled")
                finish()
            }

            override fun onError(exception: FacebookException) {
                result.error("Login with Facebook error: ${exception.message}")
                finish()
            }
        })

        // The callback is registered before login starts, so the outcome has a receiver when the
        // SDK reports it.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the SDK never invokes the callback registered in onCreate, so
        // the activity would not finish.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        // onStop runs whenever another screen covers this one, such as the login UI, and not only
        // after finish().
        result.notify(FacebookContext.getInstance(this))
    }
}
