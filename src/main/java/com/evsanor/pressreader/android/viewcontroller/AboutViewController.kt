/*
 * Builds the About screen from the app configuration and the injected view model: a logo, social
 * and legal links, an optional online-view link and the version label. Taps on the version are
 * timed to open the settings with debug enabled. The gradient behind the logo is re-placed before
 * each draw and on each scroll by listeners registered when the view attaches and removed when it
 * detaches. Injection has to run before the view model is read.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.settings.InformationFragment
import com.evsanor.pressreader.android.vm.AboutViewVM

import javax.inject.Inject

class AboutViewController : BaseViewController() {

    @Inject
    lateinit var aboutViewModel: AboutViewVM

    private val appConfiguration: AppConfiguration = ServiceLocator.getInstance().getAppConfiguration()
    /**
     * Holds the times of the latest version taps; the click handler keeps at most three.
     */
    private var versionClickTimer = ArrayList<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {

        // aboutViewModel is lateinit, so reading it before this injection throws.
        ConductorInjection.component?.inject(this)

        val view = inflater.inflate(R.layout.pr_about, container, false)

        // Only a custom logo from the view model replaces the layout's image in logo2.
        aboutViewModel.customAboutLogoId?.let { view.findViewById<ImageView>(R.id.logo2)?.setImageResource(it) }

        // A button whose URL is missing or empty is hidden by bindUrl.
        view.findViewById<View>(R.id.button_facebook).bindUrl(appConfiguration.aboutInfo.facebookUrl)
        view.findViewById<View>(R.id.button_twitter).bindUrl(appConfiguration.aboutInfo.twitterUrl)
        view.findViewById<View>(R.id.button_instagram).bindUrl(appConfiguration.aboutInfo.instagramUrl)
        view.findViewById<View>(R.id.button_youtube).bindUrl(appConfiguration.aboutInfo.youtubeUrl)

        view.findViewById<View>(R.id.button_privacy_policy).setOnClickListener { openPrivacyPolicy() }
        view.findViewById<View>(R.id.button_legal).setOnClickListener { openLegal() }
        // The online-view button is shown only when the configuration places it on the About
        // screen; otherwise it is removed from the layout.
        if (appConfiguration.oemParams.onlineViewParams.location == AppConfiguration.OnlineViewLocation.About) {
            view.findViewById<TextView>(R.id.button_online_view_text)?.text = appConfiguration.oemParams.onlineViewParams.onlineViewTitle
            view.findViewById<View>(R.id.button_online_view).bindUrl(appConfiguration.oemParams.onlineViewParams.onlineViewUrl)
        } else {
            view.findViewById<View>(R.id.button_online_view)?.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.version).text = aboutViewModel.version
        // Three quick taps on the version open the debug settings
        view.findViewById<TextView>(R.id.version).setOnClickListener {
            versionClickTimer.add(System.currentTimeMillis())
            // Drops the oldest taps so only the last three count.
            while (versionClickTimer.size > 3) {
                versionClickTimer.removeAt(0)
            }
            if (versionClickTimer.size >= 3) {
                val diff = Math.abs(versionClickTimer[0] - versionClickTimer[versionClickTimer.size -1])
                // Dividing by three means the first and third taps must be at most 6000 ms apart:
                // taps at 0, 2500 and 5000 ms give about 1667 and open the settings, and clearing
                // the list makes the next attempt start again.
                if (diff *1f / versionClickTimer.size <= 2000) {
                    versionClickTimer.clear()
                    openDebugSettings()
                }
            }
        }

        // Keeps the gradient background centered on the logo
        val adjustGradientBackground = {
            val loc = IntArray(2)
            view.findViewById<ImageView>(R.id.logo1).getLocationInWindow(loc)
            val logo1Top = loc[1]
            // width is used as the gradient height
            val size = view.findViewById<ImageView>(R.id.gradient_background).width
            val logo1Center = logo1Top.toFloat() + view.findViewById<ImageView>(R.id.logo1).height / 2
            view.findViewById<ImageView>(R.id.gradient_background).y = logo1Center - size / 2
        }

        // Returning true lets the pending draw go ahead after the gradient is moved.
        val preDrawListener = ViewTreeObserver.OnPreDrawListener {
            adjustGradientBackground()
            true
        }

        // Scrolling moves the logo without a layout pass, so the gradient is also moved here.
        val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            adjustGradientBackground()
        }

        // Both listeners live on the window's observer only while this view is attached.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                v.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                val observer = v.viewTreeObserver
                // A ViewTreeObserver that is no longer alive throws on any call, so removal is
                // done only while it is alive.
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(preDrawListener)
                    observer.removeOnScrollChangedListener(scrollChangedListener)
                }
            }
        })

        return view
    }

    /**
     * A null view is ignored, a missing or empty URL hides the view, and otherwise the view is
     * shown and opens the URL on click.
     */
    private fun View?.bindUrl(url: String?) {
        if (this == null || url.isNullOrEmpty()) {
            this?.visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        setOnClickListener { openUrl(url) }
    }

    private fun openDebugSettings() {
        // The flag is set before navigating so the settings opened next can read it.
        InformationFragment.DEBUG_ENABLED = true
        ServiceLocator.getInstance().navigationController.openSettings(router)
    }

    private fun openPrivacyPolicy() {
        openUrl(appConfiguration.aboutInfo.privacyPolicyUrl)
    }

    private fun openLegal() {
        openUrl(appConfiguration.aboutInfo.legalUrl)
    }

    private fun openUrl(url: String?) {
        // Every link on this screen goes through the external web viewer, given this controller's
        // activity.
        pageController.launchExternalWebViewer(activity, url)
    }
}
