/*
 * Builds the onboarding intro banner and routes its two actions to a finish. createView reads the
 * mode from args and assembles the view. Showing it records a welcome screen event, except in
 * upgrade mode. Choosing interests either goes to listener or opens the onboarding flow with this
 * controller as its target, so that flow's result comes back through onCompleted. Maybe later,
 * back and a successful onboarding result all end in handleFinish, which hands the result code to
 * the target controller.
 */
package com.evsanor.pressreader.android.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.onboarding.model.OnboardingStatusController
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.view.LinearViewBuilder
import com.evsanor.pressreader.android.viewcontroller.BaseViewController
import com.evsanor.pressreader.android.viewcontroller.TargetController

class OnboardingIntroViewController(args: Bundle?) : BaseViewController(args), TargetController {
    /**
     * When set, this takes over the choose-interests action, and the onboarding flow is not opened
     * from here.
     */
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        val view = createView(context)
        // The view fills the parent frame, and the built layout is centred vertically inside it.
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        return view
    }

    private fun createView(context: Context): View {
        // Any mode other than MODE_UPGRADE, including a missing key, is handled as the intro.
        val mode = args.getString("MODE_KEY", "MODE_INTRO")
        // Upgrade mode passes the resource id, intro mode the resolved text
        val title: Any = if (mode == "MODE_UPGRADE")
            R.string.onboarding_open_banner_title
        else
            context.resources.getString(R.string.onboarding_intro_title)

        var description = context.resources.getString(R.string.onboarding_intro_text)
        // The intro text is a format string whose placeholder receives the app name.
        description = String.format(description, context.resources.getString(R.string.app_name))

        val layout = LinearViewBuilder(context)
                .addImage(R.drawable.onboarding_intro_image, 0,
                        GlobalConfiguration.getDimensionSize(20))
                .addTitle(title, 0,
                        GlobalConfiguration.getDimensionSize(12))
                .addText(description, 0,
                        GlobalConfiguration.getDimensionSize(18))
                .addButton(R.string.onboarding_intro_choose, 0,
                        GlobalConfiguration.getDimensionSize(2),
                        clickedListener = { onChooseInterestsClicked() },
                        id = R.id.btn_onboarding_intro_choose)
                .addTextButton(R.string.maybe_later, 0, 0,
                        clickedListener = { onMaybeLaterClicked() },
                        id = R.id.btn_maybe_later)
                .build()

        layout.gravity = Gravity.CENTER_VERTICAL
        layout.background = ContextCompat.getDrawable(context, R.drawable.banner_bg)

        // This runs on each view creation, so a recreated view records the screen again.
        trackScreen(mode)

        return layout
    }

    private fun trackScreen(mode: String) {
        if (mode == "MODE_UPGRADE")
            return

        // No event is sent while the controller has no activity.
        activity?.let {
            ServiceLocator.getInstance().analyticsTracker.screen_welcome(it)
        }
    }

    fun onChooseInterestsClicked() {
        listener?.let {
            it.onChoosePressed()
        } ?: run {
            val controller = ServiceLocator.getInstance().navigationController.openOnboarding(dialogRouter, Bundle(), Activity.RESULT_OK)
            // Registering as target routes the onboarding result into onCompleted. A null
            // controller leaves nothing to wait for.
            controller?.targetController = this
        }
    }

    override fun onCompleted(controller: BaseViewController, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            // The banner is made invisible before finishing with success. Other result codes
            // return false and leave it in place.
            view?.alpha = 0f
            return handleFinish(Activity.RESULT_OK)
        }
        return false
    }

    private fun handleFinish(resultCode: Int): Boolean {
        val result = finishWithTargetController(resultCode)
        // Only a cancelled finish tells the activity that the splash popups are finished.
        if (resultCode == Activity.RESULT_CANCELED) {
            activityAsBase?.let {
                it.splashPopupsFinished(true)
            }
        }
        return result
    }

    private fun onMaybeLaterClicked() {
        // Only smart edition stores the dismissal as completed onboarding. Otherwise maybe later
        // just closes the banner.
        if (ServiceLocator.getInstance().appConfiguration.appMode.isSmartEdition) {
            OnboardingStatusController.instance.markOnboardingCompleted()
        }
        handleFinish(Activity.RESULT_CANCELED)
    }

    override fun handleBack(): Boolean {
        // Back is always consumed and acts like maybe later, but without marking onboarding
        // completed.
        handleFinish(Activity.RESULT_CANCELED)
        return true
    }

    interface Listener {
        fun onChoosePressed()
    }
}
