/*
 * Holds a feed banner that reports when it is dismissed: bind keeps the flow listener it is given,
 * and onClosePressed asks that listener to remove the onboarding-finished banner.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

import kotlin.jvm.JvmStatic

class OnboardingFinishedViewHolder protected constructor(itemView: View) : FlowItemViewHolder<FlowBlock>(itemView) {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): OnboardingFinishedViewHolder? {
            val layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT)

            return null;
        }
    }

    /**
     * Public and set only by bind, so it stays null until the first bind and a close press before
     * then is ignored.
     */
    var listener: FlowListener? = null

    override fun bind(service: Service, model: FlowBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        this.listener = listener
    }

    fun onClosePressed() {
        listener?.removeOnboardingFinishedBanner()
    }

    /**
     * The listener is left in place here, so a close press after clean still reaches the last
     * bound listener.
     */
    override fun clean() { }
}
