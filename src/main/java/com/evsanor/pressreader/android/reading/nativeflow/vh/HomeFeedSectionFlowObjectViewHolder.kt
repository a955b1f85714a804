/*
 * Binds a section header row in the flow: the section title, an optional subtitle and, for home
 * feed sections, either an icon or a coloured stripe. The companion maps a section's type and name
 * to an icon drawable, and its name alone to a tint colour. bind reads type, name and subtitle
 * only from HomefeedSectionView models and keeps defaults for any other SectionView. The class is
 * open with a protected constructor so subclasses can reuse bind and the title view, while create
 * builds the base variant.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.blocks.HomefeedSectionView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

import ep.odyssey.PdfDocumentController

import kotlin.jvm.JvmStatic

open class HomeFeedSectionFlowObjectViewHolder protected constructor(itemView: View) : FlowItemViewHolder<SectionView>(itemView) {

    protected val mTitle: TextView = itemView.findViewById(R.id.title)
    private val mSubTitle: TextView = itemView.findViewById(R.id.sub_title)
    private val mIcon: ImageView = itemView.findViewById(R.id.title_icon)
    private val mStripe: View = itemView.findViewById(R.id.title_stripe)

    companion object {

        // Packed colour ints used as icon tints by getColorForSection.
        private const val COLOR_SPORTS = -11611268
        private const val COLOR_INTERNATIONAL = -3407872
        private const val COLOR_BUSINESS = -15968098
        private const val COLOR_TECHNOLOGY = -14242336
        private const val COLOR_EDITORIAL = -1141993
        private const val COLOR_ENTERTAINMENT = -9677098

        @JvmStatic
        fun create(parent: ViewGroup): HomeFeedSectionFlowObjectViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_homefeed_section, parent, false)
            return HomeFeedSectionFlowObjectViewHolder(view)
        }

        // Returns null for any type other than 0, 4, 6 and 7, and for a type 6 section whose name
        // matches none of the listed names. Matching is exact and case-sensitive, and a null name
        // gives null.
        @JvmStatic
        fun getIconForSection(sectionType: Int, sectionName: String?): Int? {

            // Type 6 sections get an icon by their name, the others by their type
            return when (sectionType) {
                0 -> R.drawable.ic_top_filled
                4 -> R.drawable.ic_readerchoice_filled
                7 -> R.drawable.ic_topic_filled
                6 -> when (sectionName) {
                    "Sports" -> R.drawable.ic_sports
                    "International" -> R.drawable.ic_international
                    "Business" -> R.drawable.ic_business
                    "Technology", "Tech" -> R.drawable.ic_technology_filled
                    "Editorial" -> R.drawable.ic_editorial
                    "Entertainment" -> R.drawable.ic_entertainment
                    "Arts" -> R.drawable.ic_art_filled
                    "Politics" -> R.drawable.ic_politics_filled
                    "Opinion" -> R.drawable.ic_opinion_filled
                    "Science" -> R.drawable.ic_science
                    "Health" -> R.drawable.ic_health_filled
                    "Recommended" -> R.drawable.ic_readerchoice_filled
                    else -> null
                }
                else -> null
            }
        }

        // Matches by name only, whatever the section type, and covers fewer names than the icon
        // list. A type 0 section named Sports gets ic_top_filled tinted with COLOR_SPORTS, while
        // type 6 Arts gets ic_art_filled tinted main green, the fallback for any other or null
        // name.
        @JvmStatic
        fun getColorForSection(sectionName: String?, context: Context): Int {
            return when (sectionName) {
                "Sports" -> COLOR_SPORTS
                "International" -> COLOR_INTERNATIONAL
                "Business" -> COLOR_BUSINESS
                "Technology", "Tech" -> COLOR_TECHNOLOGY
                "Editorial" -> COLOR_EDITORIAL
                "Entertainment" -> COLOR_ENTERTAINMENT
                else -> context.resources.getColor(R.color.pressreader_main_green)
            }
        }
    }

    override fun bind(service: Service, section: SectionView, listener: FlowListener, pdfController: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleHtmlController.Mode) {
        mTitle.text = section.title

        // Defaults for models that are not a HomefeedSectionView: no subtitle, type -1 and no
        // name. In that case the icon and stripe are left as they are.
        var subTitle: String? = null
        var type = -1
        var sectionName: String? = null
        var isHomeFeed = false
        if (section is HomefeedSectionView) {
            isHomeFeed = true
            subTitle = section.homeFeedSection.subTitle
            type = section.homeFeedSection.type
            sectionName = section.homeFeedSection.name
        }

        // A null or empty subtitle hides the subtitle view.
        val isNotEmptySubtitle = !TextUtils.isEmpty(subTitle)
        mSubTitle.visibility = if (isNotEmptySubtitle) View.VISIBLE else View.GONE
        mSubTitle.text = subTitle

        val layoutParams = mTitle.layoutParams as ViewGroup.MarginLayoutParams
        // The title's top margin is chosen from two configured dimension sizes, depending on
        // whether a subtitle is shown.
        layoutParams.topMargin = if (isNotEmptySubtitle) GlobalConfiguration.getDimensionSize(0) else GlobalConfiguration.getDimensionSize(4)

        if (isHomeFeed) {
            val icon = getIconForSection(type, sectionName)
            if (icon != null) {
                mIcon.setImageResource(icon)
                mIcon.visibility = View.VISIBLE
                // setTint runs after setImageResource so it tints the drawable that was just
                // loaded.
                DrawableCompat.setTint(mIcon.drawable, getColorForSection(sectionName, itemView.context))
            } else {
                // Without an icon the stripe is painted main green instead. When an icon is shown,
                // the stripe colour is not set here.
                setStripeColor(itemView.resources.getColor(R.color.pressreader_main_green))
                mIcon.visibility = View.GONE
            }
        }
    }

    override fun clean() {}

    private fun setStripeColor(color: Int) {
        mStripe.setBackgroundColor(color)
    }

}
