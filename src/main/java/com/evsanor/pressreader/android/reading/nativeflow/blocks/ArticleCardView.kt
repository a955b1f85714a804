/*
 * Flow block carrying one article plus layout hints that callers set after construction, such as
 * side, width, span size and preferred view type. The three constructors differ in what they fill:
 * nothing extra, a display Config, or social info, section and token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.model.SocialInfo

class ArticleCardView : FlowBlock {
    val article: Article
    var isLeft = false
    var width = 0
    var isHasSocialInfo = false
    val socialInfo: SocialInfo?
    val section: HomeFeedSection?
    var spanSize = 1
    var preferredViewType = 0
    var oppositeTitle: String? = null
    var config: Config? = null

    constructor(article: Article) {
        this.article = article
        section = null
        socialInfo = null
    }

    constructor(article: Article, config: Config) {
        this.article = article
        this.config = config
        section = null
        socialInfo = null
    }

    constructor(article: Article, socialInfo: SocialInfo?, section: HomeFeedSection?, token: String?) {
        this.article = article
        this.section = section
        // Only this constructor sets the token; the other two leave it null, and reading token
        // then throws.
        mToken = token
        this.socialInfo = socialInfo
    }

    /**
     * Derived from the article's long id, so cards for the same article share an id.
     */
    override val itemId: Long
        get() = article.longArticleId.hashCode().toLong()

    private var mToken: String? = null
    override val token: String
        get() = mToken!!

    @get:JvmName("getPageNumber")
    val pageNumber: Int
        get() = article.page.number

    override val type: Int
        get() = FlowBlock.TYPE_ARTICLE

    /**
     * Display switches; each defaults to false, so an empty Config keeps the default card
     * behavior.
     */
    data class Config(
        val hideIssueTitle: Boolean = false,
        val showIssueAuthorOrPublicationNameInsteadDate: Boolean = false,
        val hideIssueDownloadedIcon: Boolean = false,
        val alwaysShowDescription: Boolean = false,
        val hideCommentsCaption: Boolean = false,
        val hideSimilarStoriesCaption: Boolean = false
    )
}
