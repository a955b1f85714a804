/*
 * Shows an email opt-in screen with an image, a title, text, two checkboxes and a continue button,
 * all built in code through LinearViewBuilder. Each checkbox change updates its matching flag and
 * at once saves both flags to the account through AccountManagmentService. On success, the result
 * is handled on the main thread: it posts AccountSettingChanged and records analytics. On failure,
 * it flips the flag and the box back and shows a network error toast. Continue and back both
 * finish the controller and then notify the listener. As a dialog child, it also reports the size
 * it wants to its host.
 */
package com.evsanor.pressreader.android.accounts.authorization.viewcontrollers

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.accounts.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.events.AccountSettingChanged
import com.evsanor.pressreader.android.core.net.AccountManagmentService
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.rx.RxBus
import com.evsanor.pressreader.android.view.LinearViewBuilder
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.DialogChildController

import io.reactivex.android.schedulers.AndroidSchedulers

class EmailConsentViewController(args: Bundle?) : BaseViewController(args), DialogChildController,
    CompoundButton.OnCheckedChangeListener {

    interface Listener{
        fun onSubmitEmailConsent()
    }

    var listener: Listener? = null

    /**
     * Read once when the controller is built, so every later save goes to the service that was
     * last used at that moment.
     */
    var service: Service? = ServiceLocator.getInstance().serviceManager.lastService

    /**
     * Both flags start false and are sent together on every save, so they must match what the
     * boxes show.
     */
    var isNewsDigestChecked: Boolean = false
    var isOffersAndPromotionsChecked: Boolean = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup,
                              savedViewState: Bundle?): View {
        val context = container.context
        val view = createView(context)
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    private fun createView(context: Context): View {
        val builder = LinearViewBuilder(context)

        val desc = context.resources
            .getString(R.string.offers_and_promotions_description)
        val title = R.string.stay_up_to_date
        val switchLabelOne = context.resources
            .getString(R.string.news_digest)
        val switchLabelTwo = context.resources
            .getString(R.string.offers_and_promotions)
        val switchDescOne = context.resources
            .getString(R.string.news_digest_description)
        // The offers description is a format string that receives the app name.
        val switchDescTwo = String.format(desc, context.resources
            .getString(R.string.app_name))
        val description = R.string.get_latest_news_updates_and_new_issue_alerts

        val layout = builder.addImage(R.drawable.email_optin, 0, GlobalConfiguration.getDimensionSize(20))
            .addTitle(title, 0, GlobalConfiguration.getDimensionSize(10))
            .addText(description, 0, GlobalConfiguration.getDimensionSize(30),
                    0, 0, GlobalConfiguration.getDimensionSize(35),
                    GlobalConfiguration.getDimensionSize(35))
            .addCheckBox(switchLabelOne, switchDescOne, 0,
                    GlobalConfiguration.getDimensionSize(12), this, 0, 0,
                    R.id.email_consent_news_switch)
            .addCheckBox(switchLabelTwo, switchDescTwo, 0,
                    GlobalConfiguration.getDimensionSize(30), this, 0, 0,
                    R.id.email_consent_offers_and_promo_switch)
            .addButton(R.string.onboarding_continue, 0, GlobalConfiguration
                .getDimensionSize(2), { onContinueClicked() }, 0, 0, R.id.btn_yes)
            .build()
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.background = ContextCompat.getDrawable(context,R.drawable.banner_bg)

        trackScreen()

        return layout
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        var action: String = "unknown"

        // An id outside the two switches leaves both flags and the action label "unknown", but a
        // save is still sent.
        when (buttonView.id) {
            R.id.email_consent_news_switch -> {
                action = "newsdigest"
                isNewsDigestChecked = isChecked
            }
            R.id.email_consent_offers_and_promo_switch -> {
                action = "promo"
                isOffersAndPromotionsChecked = isChecked
            }
        }

        // Both preferences are saved on each toggle, not only the one that changed.
        val accountActionsSubscription = AccountManagmentService
            .saveUserNotifications(
                service,
                isOffersAndPromotionsChecked,
                isNewsDigestChecked)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val bus = RxBus.getDefault()
                bus.postEvent(AccountSettingChanged(service!!))
                // Logs the action label together with the new checked state.
                ServiceLocator.getInstance().analyticsTracker.PR_Email_Permission(action, isChecked)
            }, { throwable ->
                // Revert the switch without re-triggering this listener
                buttonView.setOnCheckedChangeListener(null)

                // Toggling the flag restores the value it had before this change. That works
                // because the listener set it to isChecked just before, and the restored value is
                // then written back to the box.
                buttonView.isChecked = when(buttonView.id){
                    R.id.email_consent_news_switch -> {
                        isNewsDigestChecked = !isNewsDigestChecked
                        isNewsDigestChecked
                    }
                    R.id.email_consent_offers_and_promo_switch -> {
                        isOffersAndPromotionsChecked = !isOffersAndPromotionsChecked
                        isOffersAndPromotionsChecked
                    }
                    else -> { false }
                }

                // The listener is re-attached only after the revert, so this call does not trigger
                // a second save.
                buttonView.setOnCheckedChangeListener(this)

                throwable.printStackTrace()
                Toast.makeText(
                    activity,
                    ServiceLocator.getInstance().context.getString(com.evsanor.pressreader.android.R.string.error_network_error),
                    Toast.LENGTH_LONG
                ).show()
            })

        // The save is added to the controller's subscription container rather than left
        // unreferenced.
        subscription.add(accountActionsSubscription)
    }

    /**
     * Leaves outSize unchanged when the view does not exist yet.
     */
    override fun updateDialogSize(maxHeight: Int, outSize: Point) {
        val view = view
        if (view != null) {
            val minHeight = view.resources
                .getDimensionPixelOffset(com.evsanor.pressreader.android.R.dimen.onboarding_finished_dialog_min_height)
            // The minimum height is capped at the real screen height. For example, a minimum of
            // 600 on a 500-pixel screen gives 500.
            val validHeight =
                Math.min(minHeight, GlobalConfiguration.getRealScreenHeight(this.view?.context))
            outSize.x = view.resources
                .getDimensionPixelOffset(com.evsanor.pressreader.android.R.dimen.onboarding_finished_dialog_width)
            // For example, with a view height of 400 and a valid height of 500, the height becomes
            // 500 plus the 150 dimension. The width comes from a fixed dimension resource.
            outSize.y = Math.max(view.height, validHeight) + GlobalConfiguration
                .getDimensionSize(150)
        }
    }

    /**
     * Finishes the controller first, then notifies the listener, which may be null.
     */
    private fun onContinueClicked() {
        finish()
        listener?.onSubmitEmailConsent()
    }

    /**
     * Follows the same path as Continue. Returning true marks the back press as handled here.
     */
    override fun handleBack(): Boolean {
        finish()
        listener?.onSubmitEmailConsent()
        return true
    }

    private fun trackScreen() {
    }
}
