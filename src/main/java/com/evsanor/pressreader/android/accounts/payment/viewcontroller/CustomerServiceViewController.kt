/*
 * Shows a customer service screen with a support phone number and email taken from the app
 * configuration, which is read from ServiceLocator when the controller is constructed.
 * onCreateView hides each contact row whose configured value is null or empty, and opens a dialer
 * or mail app with the row's text when it is tapped. hideToolbar is kept in the controller's args
 * bundle, and setting it shows or hides the toolbar of the current view, if there is one.
 */
package com.evsanor.pressreader.android.accounts.payment.viewcontroller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible

import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.viewcontroller.BaseViewController

class CustomerServiceViewController :
    BaseViewController() {

    override fun getTitle(): String? = getString(R.string.customer_service)

    /**
     * Read once, at construction, so changes to the configuration made later don't reach this
     * screen.
     */
    val settings: AppConfiguration.SettingsOption =
        ServiceLocator.getInstance().appConfiguration.settingsOptions

    /**
     * Kept in args rather than a field, so the flag is stored with the controller's arguments; it
     * defaults to false, which leaves the toolbar shown.
     */
    var hideToolbar: Boolean
        get() = args.getBoolean("hideToolbar", false)
        set(value) {
            args.putBoolean("hideToolbar", value)
            // Takes effect only if the view exists; onCreateView does not read the flag, so a view
            // created after the setter runs keeps its toolbar visible.
            updateToolbarVisibility()
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pr_customer_service, container, false).apply {
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                // The toolbar's navigation button uses the activity's back handling instead of
                // closing this controller directly.
                activity?.onBackPressed()
            }
            val customerServicePhone = findViewById<TextView>(R.id.customer_service_phone)

            // Null and "" are treated the same: either one hides the row and leaves its text
            // unset.
            if (settings.prefFeedbackPhoneNumber.isNullOrEmpty()) {
                customerServicePhone.isVisible = false
            } else {
                customerServicePhone.text = settings.prefFeedbackPhoneNumber
            }

            val customerServiceEmail = findViewById<TextView>(R.id.customer_service_email)
            if (settings.prefFeedbackEmail.isNullOrEmpty()) {
                customerServiceEmail.isVisible = false
            } else {
                customerServiceEmail.text = settings.prefFeedbackEmail
            }

            // Builds the mailto URI from the text shown in the row, so it uses the configured
            // email and not the string resource.
            customerServiceEmail.setOnClickListener {
                val intent = Intent(
                    Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", customerServiceEmail.text.toString(), null
                    )
                )
                // If no installed app can handle the intent, startActivity throws; the exception
                // is caught, so tapping does nothing instead of crashing. With no activity
                // attached, nothing is started.
                try {
                    activity?.startActivity(intent)
                } catch (ignored: Exception) {
                    // well, just don't open anything
                }
            }

            customerServicePhone.apply {
                // This runs after the configuration check above, so the phone row's final
                // visibility depends on this string resource: an empty resource gives GONE, and
                // anything else gives VISIBLE.
                if (getString(R.string.pref_feedback_phone_number).isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
                // On click - call to number
                setOnClickListener {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    val intent = Intent(
                        Intent.ACTION_DIAL, Uri.fromParts(
                            "tel", customerServicePhone.text.toString(), null
                        )
                    )
                    try {
                        activity?.startActivity(intent)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Does nothing and returns null when there is no view, for example before onCreateView or
     * after the view is destroyed.
     */
    private fun updateToolbarVisibility() =
        view?.run {
            findViewById<Toolbar>(R.id.toolbar)?.apply {
                visibility = if (!hideToolbar) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }


}
