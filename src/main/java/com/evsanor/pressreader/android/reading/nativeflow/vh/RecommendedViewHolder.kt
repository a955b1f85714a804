/*
 * Builds the Recommended card in code and fills its second title, second text and button according
 * to how far the user got through choosing interests. create lays out a LinearLayout from
 * LinearViewBuilder, pads it, colours it from a theme attribute and raises it on newer platforms.
 * The constructor then looks up the three secondary views by id. bind picks the texts and the
 * onboarding call for the current status, and clean has nothing to release.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.blocks.RecommendedBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.utils.ui.resolveAttributeColor
import com.evsanor.pressreader.android.view.LinearViewBuilder
import com.evsanor.pressreader.android.view.addEmptyInterests

import ep.odyssey.PdfDocumentController

import android.graphics.Typeface
import kotlin.jvm.JvmStatic

class RecommendedViewHolder(view: View) : FlowItemViewHolder<RecommendedBlock>(view) {
    /**
     * Nullable because findViewById returns null when the built layout lacks the id; every use
     * below goes through a safe call.
     */
    var secondTitle: TextView?
    var secondText: TextView?
    var button: TextView?

    init {
        secondTitle = itemView.findViewById(R.id.newsfeed_recommended_card_second_title)
        secondText = itemView.findViewById(R.id.newsfeed_recommended_card_second_text)
        button = itemView.findViewById(R.id.newsfeed_recommended_card_button)
    }

    override fun bind(service: Service, model: RecommendedBlock, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        // Each branch sets all three views and the button's click handler, so a recycled card
        // shows nothing left over from the previous status.
        when (model.status) {
            RecommendedBlock.Status.NotCompleted, RecommendedBlock.Status.Canceled -> {
                secondTitle?.setText(R.string.newsfeed_recommended_card_empty)
                secondText?.setText(R.string.newsfeed_recommended_card_empty_description)
                button?.setText(R.string.onboarding_choose_interests)
                button?.setOnClickListener(View.OnClickListener { listener.showOnboarding(false) })
            }
            // Completed opens onboarding with true, where the two earlier statuses pass false; a
            // status not listed leaves the texts and handler from the previous bind.
            RecommendedBlock.Status.Completed -> {
                secondTitle?.setText(R.string.newsfeed_recommended_card_halfempty)
                secondText?.setText(R.string.newsfeed_recommended_card_halfempty_description)
                button?.setText(R.string.newsfeed_recommended_card_halfempty_action)
                button?.setOnClickListener(View.OnClickListener { listener.showOnboarding(true) })
            }
            else -> {}
        }
    }

    override fun clean() {}

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): RecommendedViewHolder {
            val context = parent.context
            val layout = createView(context)
            val padding = GlobalConfiguration.getDimensionSize(16)
            layout.setPadding(padding, padding, padding, padding)
            // Resolves the theme's feedCardBackground colour and falls back to white when the
            // theme does not define it; the TypedArray is recycled right after reading, before the
            // colour is used.
            val typedArray = context.obtainStyledAttributes(intArrayOf(R.attr.feedCardBackground))
            val cardBackgroundColor = typedArray.getColor(0, Color.WHITE)
            typedArray.recycle()
            layout.setBackgroundColor(cardBackgroundColor)
            // setElevation exists only from API 21 (Lollipop), so older devices show the card
            // without a shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(GlobalConfiguration.getScaledSize(2).toFloat())
            }
            return RecommendedViewHolder(layout)
        }

        private fun createView(context: Context): LinearLayout {
            // Stacks a Recommended title, a subtitle coloured grey_15 and the empty-interests rows
            // added by the addEmptyInterests extension into one vertical layout.
            return LinearViewBuilder(context)
                    .addTitle(
                            R.string.recommended,
                            GlobalConfiguration.getDimensionSize(0),
                            GlobalConfiguration.getDimensionSize(0),
                            GlobalConfiguration.getScaledSize(28),
                            Typeface.create("sans-serif-black", Typeface.NORMAL),
                            context.resolveAttributeColor(R.attr.feedCardTitleTextColor),
                            3)
                    .addText(
                            R.string.newsfeed_recommended_card_subtitle,
                            0,
                            GlobalConfiguration.getDimensionSize(30),
                            ContextCompat.getColor(context, R.color.grey_15),
                            3,
                            0,
                            0)
                    .addEmptyInterests()
                    .build()
        }
    }
}
