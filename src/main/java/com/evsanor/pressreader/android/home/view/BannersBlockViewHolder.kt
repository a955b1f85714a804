/*
 * Builds and styles the banners block of the flow from current banner eligibility and location
 * permission state. bind passes the result of the first addBanners to BannersView.bind, then sets
 * padding, the theme card background and elevation. The first addBanners reads the trial and
 * open-onboarding eligibility from their presenters; when an answer is not loaded yet, it counts
 * that banner as not eligible and asks the presenter to run bind again once it is. The second
 * addBanners adds permission state, found through the hosting Activity, and hands everything to
 * HubItem.buildBannerList. Nothing is stored between binds.
 */
package com.evsanor.pressreader.android.home.view

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.banners.BannerEligibilityResponse
import com.evsanor.pressreader.android.banners.BoolEligibilityResponse
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.permissions.PermissionHelper
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.BannersBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController

class BannersBlockViewHolder(val view: View) : FlowItemViewHolder<BannersBlock>(view) {

    override fun clean() {}

    override fun bind(service: Service, model: BannersBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        (view as BannersView).run {
            // Rebinds this holder once a pending eligibility response is available
            bind(addBanners(view.context.applicationContext as Application) {
                this@BannersBlockViewHolder.bind(service, model, listener, pdfController, articlePreviewLayoutManager, mode)
            })

            // Horizontal padding comes from one configured size and vertical padding from another.
            val p = GlobalConfiguration.getDimensionSize(14)
            val pv = GlobalConfiguration.getDimensionSize(16)
            setPadding(p, pv, p, pv)

            run {
                // The TypedArray holds only feedCardBackground, so index 0 is that colour; white
                // is used when the theme does not define it, and recycle must come after getColor
                // because the array cannot be read once released.
                view.context.obtainStyledAttributes(intArrayOf(R.attr.feedCardBackground)).apply {
                    setBackgroundColor(getColor(0, Color.WHITE))
                    recycle()
                }
            }
            // View elevation only exists from Lollipop on, so older devices get no shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = GlobalConfiguration.getScaledSize(2).toFloat()
            }
        }
    }

    /**
     * Returns banner items for bind; rebuild is the callback that reruns bind, so a late
     * eligibility answer refreshes the block.
     */
    private fun addBanners(application: Application, rebuild: () -> Unit): List<HubItem> {
        var needShowTrial = false

        // With no banner presenter, needShowTrial stays false and both eligibility values passed
        // on are null rather than false.
        ServiceLocator.getInstance().bannerPresenterInterface.let {
            if (it != null)
                needShowTrial = it.needShowBanner()
        }

        return if (needShowTrial) {
            val trialBannerPresenter = ServiceLocator.getInstance().trialBannerPresenter
            val openOnboardingBannerPresenter = ServiceLocator.getInstance().openOnboardingBannerPresenter

            val trialEligibilityResponse = trialBannerPresenter?.eligibilityResponse
            // Only a Loaded resource supplies real data; any other state falls back to
            // BoolEligibilityResponse(false) for this bind. If the presenter itself is null, no
            // rebuild is registered, so that banner stays not eligible.
            val trialBannerEligibilityResponse =
                    if (trialEligibilityResponse is Resource.Loaded) {
                        trialEligibilityResponse.data
                    } else {
                        trialBannerPresenter?.runWhenEligible { rebuild() }
                        BoolEligibilityResponse(false)
                    }

            val openOnboardingEligibilityResponse = openOnboardingBannerPresenter?.eligibilityResponse
            val openOnboardingBannerEligibilityResponse =
                    if (openOnboardingEligibilityResponse is Resource.Loaded) {
                        openOnboardingEligibilityResponse.data
                    } else {
                        openOnboardingBannerPresenter?.runWhenEligible { rebuild() }
                        BoolEligibilityResponse(false)
                    }

            addBanners(application, trialBannerEligibilityResponse, openOnboardingBannerEligibilityResponse)
        } else {
            // Null here differs from the false fallback above: it is what buildBannerList gets
            // when no trial banner is wanted at all.
            addBanners(application, null, null)
        }
    }

    /**
     * Walks baseContext links from the view's context until it reaches an Activity; returns null
     * when the chain ends at a context that is not a ContextWrapper, such as a bare application
     * context.
     */
    private fun getActivity(): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun addBanners(application: Application,
                           trialBannerEligibilityResponse: BannerEligibilityResponse?,
                           openOnboardingBannerEligibilityResponse: BannerEligibilityResponse?): List<HubItem> {

        // The rationale check needs an Activity, so it counts as false when none is found.
        val permission = getActivity()?.let {
            PermissionHelper.shouldShowRequestPermissionRationale(it, Manifest.permission.ACCESS_FINE_LOCATION)
        } ?: false

        return HubItem.buildBannerList(PermissionHelper.hasPermission(application, Manifest.permission.ACCESS_FINE_LOCATION),
                permission,
                null,
                trialBannerEligibilityResponse,
                openOnboardingBannerEligibilityResponse)
    }

    companion object {
        /**
         * Builds the view in code with no attributes; bind casts view to BannersView, so holders
         * must be created here or with a BannersView.
         */
        fun create(parent: ViewGroup) = BannersBlockViewHolder(BannersView(parent.context, null))
    }
}
