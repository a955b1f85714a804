/*
 * Extends FlowAdapter for the home feed with a banner cell for finished onboarding, placed at
 * position 0 of the inherited mData list and removed from there. Adding and removing each change
 * mData, tell the adapter which single position changed, and log a PersonalizationCompleted banner
 * event in the ForYou context: Presented on insert and Close on removal.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views.adapters

import com.evsanor.pressreader.android.banners.OnboardingFinishedBannerPresenter
import com.evsanor.pressreader.android.core.analytics.AnalyticsTracker
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.OnboardingFinishedView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import ep.odyssey.PdfDocumentController

open class HomeFlowAdapter(
    provider: DataProvider, listener: FlowListener,
    pdf: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager?,
    mode: ArticleHtmlController.Mode?, loadDataOnInit: Boolean, doOnComplete: Runnable?
) :
    FlowAdapter(provider, listener, pdf, articlePreviewLayoutManager, mode, loadDataOnInit, doOnComplete) {

    override fun willAddFlowObjects(flowObject: MutableList<ViewFlowBlock>) {
        super.willAddFlowObjects(flowObject)
    }

    /**
     * Runs only on an empty list, so the banner becomes the sole and first item. If any items are
     * present, or the presenter reports no banner for the home destination, nothing changes and
     * nothing is logged.
     */
    private fun addOnboardingFinishedCellIfNeeded() {
        if (mData.isEmpty() && OnboardingFinishedBannerPresenter.needShowBanner("DESTINATION_SCREEN_HOME")){
            mData.add(OnboardingFinishedView())
            notifyItemInserted(0)
            ServiceLocator.getInstance().analyticsTracker.PR_Banner(AnalyticsTracker.BannerType.PersonalizationCompleted, AnalyticsTracker.BannerAction.Presented, AnalyticsTracker.BannerContext.ForYou)
        }
    }

    /**
     * Checks only index 0, so a banner cell anywhere else stays. A second call after removal does
     * nothing, because item 0 is then no longer the banner.
     */
    fun removeOnboardingFinishedCell(){
        if (mData.size > 0 && mData[0] is OnboardingFinishedView) {
            mData.removeAt(0)
            notifyItemRemoved(0)
            ServiceLocator.getInstance().analyticsTracker.PR_Banner(AnalyticsTracker.BannerType.PersonalizationCompleted, AnalyticsTracker.BannerAction.Close, AnalyticsTracker.BannerContext.ForYou)
        }
    }
}
