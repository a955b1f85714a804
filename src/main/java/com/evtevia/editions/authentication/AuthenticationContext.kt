/*
 * Base for one external login method: login resets its state to pending, opens the given login
 * activity and returns an observable that later receives the outcome through onLoginResult, while
 * logout wraps the subclass's logoutInternal and onLogoutResult the same way. Each direction keeps
 * its latest state in its own subject, shared by all callers.
 */
package com.evtevia.editions.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.operation.SCRATCHNoContent

abstract class AuthenticationContext(protected val context: Context, private val loginActivity: Class<out Activity>) {

    private val loginObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData.createPending<String>())
    private val logoutObservable =
        SCRATCHObservables.behaviorSubject(SCRATCHStateData.createPending<SCRATCHNoContent>())

    fun login(): SCRATCHObservable<SCRATCHStateData<String>> {
        // Reset first, so the returned observable's current state belongs to this attempt rather
        // than an earlier finished one.
        loginObservable.notifyEventIfChanged(SCRATCHStateData.createPending<String>())

        context.startActivity(Intent(context, loginActivity).apply {
            // Needed when starting an activity from a context that is not an Activity, such as the
            // application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })

        return loginObservable
    }

    fun logout(): SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> {
        logoutObservable.notifyEventIfChanged(SCRATCHStateData.createPending<SCRATCHNoContent>())
        logoutInternal()
        return logoutObservable
    }

    protected abstract fun logoutInternal()

    /**
     * Public so code outside the hierarchy, such as LoginResult.notify, can deliver the outcome;
     * the logout counterpart is protected.
     */
    fun onLoginResult(result: SCRATCHStateData<String>) {
        loginObservable.notifyEventIfChanged(result)
    }

    protected fun onLogoutResult(result: SCRATCHStateData<SCRATCHNoContent>) {
        logoutObservable.notifyEventIfChanged(result)
    }
}
