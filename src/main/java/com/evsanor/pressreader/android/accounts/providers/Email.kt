/*
 * Supplies the email entry for the social sign-in provider list: a fixed id "email", titles and
 * content description read from string resources, and one shared icon and colour set. It keeps one
 * mutable primary flag, read and written through the provider interface. Every login, permission
 * and result callback is an empty body, so this provider starts no sign-in flow of its own.
 */
package com.evsanor.pressreader.android.accounts.providers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.socialSignIn.SocialSingInProvider

class Email(private val context: Context) : SocialSingInProvider {
    /**
     * Starts false and changes only through setIsPrimary; isPrimary() returns whatever was last
     * set.
     */
    private var isPrimary: Boolean = false

    override fun getTitle(): String = context.getString(R.string.onboarding_authorization_email)

    override fun getOnboardingTitle(): String = context.getString(R.string.onboarding_authorization_email)

    override fun isPrimary(): Boolean = isPrimary

    override fun setIsPrimary(value: Boolean) {
        isPrimary = value
    }

    override fun getIconResource(): Int = R.drawable.ic_mail_icon

    override fun getOnboardingIconResource(): Int = R.drawable.ic_mail_icon

    override fun getColorResource(): Int = R.color.email_color

    override fun getBorderColorResource(): Int = R.color.email_color

    override fun getTextColorResource(): Int = R.color.white

    override fun getOnboardingColorResource(): Int = R.color.email_color

    /**
     * Reads the string from the Context passed in, not the one given to the constructor.
     */
    override fun getContentDescription(context: Context): String =
        context.getString(R.string.onboarding_authorization_email_content_description)

    override fun getId(): String {
        return "email"
    }

    override fun showTitle() = false

    /**
     * Returns at once without calling the callback, so a caller waiting on it gets no answer from
     * this provider.
     */
    override fun requestLogin(activity: Activity, service: Service, linkToAccount: Boolean, command: String, callback: SocialSingInProvider.SocialSingInProviderCallback) = Unit

    override fun requestPermission(activity: Activity, service: Service, callback: SocialSingInProvider.SocialSingInProviderCallback) = Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) = Unit

    override fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) = Unit
}
