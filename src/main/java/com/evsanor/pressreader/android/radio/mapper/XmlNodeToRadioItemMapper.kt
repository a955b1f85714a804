/*
 * Builds one RadioItem from an issue XML node and the newspaper found for cid. Issue settings come
 * from the "issue" child, and a page-image URL template is built from "page-image-url". Pages are
 * stored by page number, and each section's articles become RadioArticle objects. The newspaper is
 * looked up once and passed, with issueDate, to every article. Sections without articles are
 * dropped.
 */
package com.evsanor.pressreader.android.radio.mapper

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.trx.NewspaperDbAdapter
import com.evsanor.pressreader.android.radio.model.RadioArticle
import com.evsanor.pressreader.android.radio.model.RadioItem
import com.evsanor.pressreader.android.radio.model.RadioPage
import com.evsanor.pressreader.android.radio.model.RadioSection
import com.evsanor.pressreader.android.utils.xml.XmlNode
import java.util.Date

/**
 * The DB adapter is used only to look up the newspaper for each map call.
 */
class XmlNodeToRadioItemMapper(
        private val newspaperProvider: NewspaperDbAdapter
) {

    /**
     * Throws if any page or issue number attribute does not parse as an integer, so one bad value
     * stops the whole item.
     */
    fun map(
            item: XmlNode,
            cid: String,
            issueDate: Date,
            service: Service?): RadioItem {
        // The lookup happens once per item rather than once per article, and the same Newspaper
        // reference goes to every article.
        val newspaper = newspaperProvider.getNewspaper(cid)
        // apply fills the new instance in place, so the unqualified m-fields below belong to the
        // RadioItem and not to the mapper.
        return RadioItem.create().apply {
            val issues = item.getChild("issue")

            // set service
            this.service = service

            // issue atrributes
            mFreePlayDuration = issues.getAttribute("free-play-duration").toInt()
            // toInt throws NumberFormatException for a missing or non-numeric value.
            mFreeArticles = issues.getAttribute("free-articles").toInt()
            // Only the exact text "1" disables voting; "true" or "yes" leave it enabled.
            mVoteDisabled = issues.getAttribute("vote-disabled") == "1"

            // set base page image url
            mBasePageImageUrl = item.getChild("page-image-url").value.replace("%", "%%") + "&height=%s&page=%s"

            // extract pages
            item.getChild("pages").children.forEach { page ->
                mPages.put(
                        page.getAttribute("page-number").toInt(),
                        RadioPage(
                                page.getAttribute("page-number"),
                                page.getAttribute("page-name"),
                                page.getAttribute("page-width").toInt(),
                                page.getAttribute("page-height").toInt()
                        )
                )
            }

            // sections
            item.getChild("sections").children
                    .forEach { sectionXml ->
                        // Append only not empty sections
                        val articles = sectionXml.getChild("articles").children
                                .map { RadioArticle(it, newspaper, issueDate) }
                        // The section is built before the check, but it is kept only when at least
                        // one article parsed; a section with zero articles never reaches
                        // mSections.
                        val section = RadioSection(sectionXml.getAttribute("name"), articles)
                        if (articles.isNotEmpty()) mSections.add(section)
                    }
        }
    }
}
