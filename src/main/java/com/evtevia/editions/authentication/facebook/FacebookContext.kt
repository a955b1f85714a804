/*
 * Keeps one shared Facebook-backed authentication context whose login screen is
 * FacebookLoginActivity. Construction starts the Facebook SDK if it is not running yet, then takes
 * its LoginManager. Logout signs out and reports success at once.
 */
package com.evtevia.editions.authentication.facebook

import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import com.evtevia.editions.authentication.AuthenticationContext

class FacebookContext private constructor(activity: Context) :
    AuthenticationContext(activity, FacebookLoginActivity::class.java) {

    private val loginManager: LoginManager

    override fun logoutInternal() {
        loginManager.logOut()
        onLogoutResult(SCRATCHStateData.createSuccess(SCRATCHNoContent.sharedInstance()))
    }

    companion object {

        private var instance: FacebookContext? = null

        /**
         * Only the first call's context builds the instance. Contexts passed in later calls are
         * ignored.
         */
        fun getInstance(context: Context): FacebookContext =
            instance ?: FacebookContext(context).also { instance = it }
    }

    init {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity)
        }
        loginManager = LoginManager.getInstance()
    }
}
