/*
 * Holds one article as the radio player needs it: ids, title, layout rectangle, audio and image
 * URLs, picture size, vote counts, page and issue details. Three constructors fill the same
 * fields. Two read the same attribute names, one from SAX Attributes and one from an XmlNode, and
 * take the masthead and date from the newspaper and issueDate passed in. The third builds
 * everything from an Article. Only that one keeps the Article, sets displaySection and takes the
 * masthead and date from the article's issue.
 */
package com.evsanor.pressreader.android.radio.model

import android.graphics.Bitmap
import android.graphics.Rect
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.LayoutRect
import com.evsanor.pressreader.android.utils.xml.XmlNode
import org.xml.sax.Attributes
import java.util.Date

class RadioArticle {

    val id: String
    val longId: String
    val key: String
    val title: String
    val layout: LayoutRect
    val audioUrl: String
    val imageUrl: String
    /**
     * Only the size matters, since the origin is always 0,0. It is null when either picture
     * dimension attribute is absent, or when the Article has no area rectangle.
     */
    val pictureBounds: Rect?
    val voteUser: Int
    val voteLikeCount: Int
    val voteHateCount: Int
    val page: Int
    val regionId: String
    val issueTitle: String
    val mastHead: String?
    val articleDate: Date?
    val article: Article?

    var displaySection: String? = null
    /**
     * No constructor sets this; it stays null until assigned from outside.
     */
    var articleBitmap: Bitmap? = null

    /**
     * Numeric attributes such as votes and page number must be present and parse as integers, or
     * toInt throws. Keep this constructor in step with the XmlNode one, which reads the same
     * names.
     */
    constructor(attributes: Attributes,
                newspaper: Newspaper?,
                issueDate: Date) {
        id = attributes.getValue("article-id")
        longId = attributes.getValue("article-id-long")
        key = attributes.getValue("article-key")
        title = attributes.getValue("title")

        layout = LayoutRect(
                attributes.getValue("article-x"),
                attributes.getValue("article-y"),
                attributes.getValue("article-width"),
                attributes.getValue("article-height")
        )

        audioUrl = attributes.getValue("article-audio-url")

        // A missing picture URL becomes an empty string, so imageUrl is never null.
        val pictureUrlStr: String = attributes.getValue("picture-url") ?: ""
        imageUrl = pictureUrlStr

        pictureBounds = if (attributes.getValue("picture-width") != null && attributes.getValue("picture-height") != null) {
            Rect(0, 0, attributes.getValue("picture-width").toInt(),
                    attributes.getValue("picture-height").toInt())
        } else null


        voteUser = attributes.getValue("user-vote").toInt()
        voteLikeCount = attributes.getValue("like-it-votes").toInt()
        voteHateCount = attributes.getValue("hate-it-votes").toInt()
        page = attributes.getValue("page-number").toInt()
        // regionId repeats the long id here, the same value as longId.
        regionId = attributes.getValue("article-id-long")

        // With no newspaper, the title is empty and mastHead below is null.
        issueTitle = newspaper?.title ?: ""
        // blockingGet waits on the masthead URL request, so the constructor blocks its calling
        // thread until the URL arrives. The result is null when the newspaper or its masthead is
        // missing.
        this.mastHead = newspaper?.run {
            mastHead?.let {
                MastheadInfo.MastheadUrlBuilder.getUrl(
                        it.whiteImageId,
                        GlobalConfiguration.getDimensionSize(24)
                ).blockingGet()
            }
        }
        articleDate = issueDate
        // XML-built articles never carry a layout Article.
        article = null
    }

    /**
     * Mirrors the Attributes constructor line for line, with the same defaults, nulls and parse
     * failures.
     */
    constructor(xmlNode: XmlNode,
                newspaper: Newspaper?,
                issueDate: Date) {
        id = xmlNode.getAttribute("article-id")
        longId = xmlNode.getAttribute("article-id-long")
        key = xmlNode.getAttribute("article-key")
        title = xmlNode.getAttribute("title")
        layout = LayoutRect(
                xmlNode.getAttribute("article-x"),
                xmlNode.getAttribute("article-y"),
                xmlNode.getAttribute("article-width"),
                xmlNode.getAttribute("article-height")
        )
        audioUrl = xmlNode.getAttribute("article-audio-url")

        val pictureUrlStr: String = xmlNode.getAttribute("picture-url") ?: ""
        imageUrl = pictureUrlStr

        pictureBounds = if (xmlNode.getAttribute("picture-width") != null && xmlNode.getAttribute("picture-height") != null) {
            Rect(0, 0, xmlNode.getAttribute("picture-width").toInt(),
                    xmlNode.getAttribute("picture-height").toInt())
        } else null


        voteUser = xmlNode.getAttribute("user-vote").toInt()
        voteLikeCount = xmlNode.getAttribute("like-it-votes").toInt()
        voteHateCount = xmlNode.getAttribute("hate-it-votes").toInt()
        page = xmlNode.getAttribute("page-number").toInt()
        regionId = xmlNode.getAttribute("article-id-long")

        issueTitle = newspaper?.title ?: ""
        this.mastHead = newspaper?.run {
            mastHead?.let {
                MastheadInfo.MastheadUrlBuilder.getUrl(
                        it.whiteImageId,
                        GlobalConfiguration.getDimensionSize(24)
                ).blockingGet()
            }
        }
        articleDate = issueDate
        article = null
    }

    /**
     * Builds from an already loaded Article instead of XML, so nothing here parses text or can
     * throw NumberFormatException.
     */
    internal constructor(
            baseAudioUrl: String?,
            article: Article
    ) {
        // Falls back to the long id when the article has no UID.
        id = article.articleUID ?: article.longArticleId
        key = article.longArticleId
        longId = article.longArticleId
        title = article.title?.text ?: ""
        // A null area rectangle gives an all-zero layout and a null pictureBounds.
        val areaRect = article.getAreaRect(true)
        layout = areaRect?.run {
            LayoutRect(left, top, width(), height())
        } ?: LayoutRect(0, 0, 0, 0)

        pictureBounds = areaRect?.run { Rect(0, 0, width(), height()) }
        // The URL is base + id + a literal "$" + language + "_" + language + ".mp3". For base
        // "b/", id "42" and language "en" this gives "b/42$en_en.mp3". It is empty when there is
        // no base.
        audioUrl = baseAudioUrl?.let { "$baseAudioUrl${id}$${article.languageIso}_${article.languageIso}.mp3" } ?: ""

        // The top image is preferred, with the best-quality search only as fallback; with neither,
        // imageUrl is empty.
        val image = article.topImage ?: article.searchBestQualityImage()
        imageUrl = image?.srcUrl ?: ""
        voteUser = article.voteUser
        voteLikeCount = article.voteLikeCount
        voteHateCount = article.voteHateCount
        // 0 stands for an article without a page.
        page = article.page?.number ?: 0
        regionId = article.regionId

        this.article = article
        issueTitle = article.issue?.title ?: ""
        // Only this constructor sets displaySection; the XML ones leave it null.
        displaySection = article.displaySectionTitle
        this.mastHead = article.issue?.getWhiteMasthead(
                GlobalConfiguration.getDimensionSize(24)
        )
        // The issue date wins; without an issue the source's creation date is used, and the result
        // may still be null.
        articleDate = if (article.issue != null) {
            article.issue?.date
        } else {
            article.source?.created
        }
    }
}
