/*
 * Binds one article card to a recycled list row: title, preview text, source and status line,
 * tags, comment and similar-article counters, a Glide-loaded top image, and an optional social
 * block showing a comment, a bookmark or a section label. bind stores the service and calls
 * bindArticle. bindArticle cancels any pending image load, runs bindBase for the text and status
 * views, then sizes and loads the image. bind then picks one social extension and finally runs the
 * afterBind callback. The social block records what it last showed in socialBody's tag; bindBase
 * resets that tag, so a bind that runs bindBase always rebuilds the block. Subclasses use other
 * layouts and override the open hooks; create inflates the standard row.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.NDWrapper
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.AppConfiguration
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory
import com.evsanor.pressreader.android.core.graphics.glide.PRLibraryGlideModule
import com.evsanor.pressreader.android.core.graphics.glide.transformation.AddVideoLogoTransformation
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropInsideTransformation
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.layout.VideoPreviewImage
import com.evsanor.pressreader.android.core.utils.ArticleUtils
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationBarController
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.model.SocialInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.SocialInfoBookmark
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.CommentThreadAdapter
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.utils.ui.No2TapOnClickListener
import com.evsanor.pressreader.android.utils.ui.getVisibleTextLength
import com.evsanor.pressreader.android.view.AvatarView

import ep.odyssey.PdfDocumentController

import java.util.Date
import java.util.Locale

/**
 * The constructor is protected, so rows come from create or from subclasses. Most views are
 * nullable because findViewById returns null for ids a layout lacks. title is declared non-null,
 * so a layout without R.id.title fails during construction.
 */
open class ArticleViewHolder protected constructor(itemView: View) : FlowItemViewHolder<ArticleCardView>(itemView) {

    /**
     * Assigned in the init block at the end of the class and read by bindComments and bindSimilar
     * for feature and reading-setting flags.
     */
    private val appConfiguration: AppConfiguration
    /**
     * Set by bindBase on every bind; the click handlers in addCommentBlock and addBookmarkBlock
     * read it later, so they act on the most recently bound card.
     */
    var articleCardView: ArticleCardView? = null
    /**
     * Null until the first bind; addCommentBlock uses it for the current user's avatar and for the
     * smart-action check.
     */
    var service: Service? = null
    val divider: View? = itemView.findViewById(R.id.divider)
    val title: TextView = itemView.findViewById(R.id.title)
    val description: TextView? = itemView.findViewById(R.id.description)
    val downloadedIcon: ImageView? = itemView.findViewById(R.id.downloadedIcon)
    val image: ImageView? = itemView.findViewById(R.id.image)
    // falls back to the image itself when the layout has no separate container
    val imageContainer: View? = itemView.findViewById<View>(R.id.image_container) ?: image
    val status: TextView? = itemView.findViewById(R.id.status)
    val tagsPanel: TagsPanel? = itemView.findViewById(R.id.tags_panel)
    private val statusLine2: TextView? = itemView.findViewById(R.id.status_line2)
    private val statusComments: TextView? = itemView.findViewById(R.id.status_comments)
    protected val statusSimilar: TextView? = itemView.findViewById(R.id.status_similar)
    private val statusCommentsCaption: TextView? = itemView.findViewById(R.id.status_comments_caption)
    private val statusSimilarCaption: TextView? = itemView.findViewById(R.id.status_similar_caption)
    private val socialBody: ViewGroup? = itemView.findViewById(R.id.social_info_body)
    val contextMenu: ImageView? = itemView.findViewById(R.id.image_contextMenu)
    private val socialInfo: View? = itemView.findViewById(R.id.social_info_info)
    private val socialInfoText: TextView? = itemView.findViewById(R.id.social_info_text)

    /**
     * One bookmark view is built in code for each holder and reused; addBookmarkBlock attaches it
     * to socialBody whenever there are bookmarks to show.
     */
    private val bookmarkedComment: SocialInfoBookmark = SocialInfoBookmark(itemView.context)
    private val socialInfoIcon: ImageView? = itemView.findViewById(R.id.social_info_icon)
    private val statusAvatar: AvatarView? = itemView.findViewById(R.id.status_avatar)
    private val statusFrame: View? = itemView.findViewById(R.id.status_frame)
    private val statusLine: View? = itemView.findViewById(R.id.article_status_line)
    /**
     * Defaults to a no-op. afterBind(...) replaces it, and bind invokes it last on every bind.
     */
    private var afterBind: (ArticleViewHolder) -> Unit = {}

    /**
     * Inflated once for each holder. socialBody is passed as the parent only for layout params,
     * and attachToRoot is false. addCommentBlock attaches it after clearing socialBody.
     */
    private val commentView = CommentThreadAdapter.CommentViewHolder(
            LayoutInflater.from(itemView.context).inflate(R.layout.article_comments_comment_preview, socialBody, false)
    )

    /**
     * Cancels the image load when the row is cleaned up.
     */
    override fun clean() {
        clearImageLoader()
    }

    /**
     * Only clears the Glide request while the view is attached to a window. Any exception from the
     * clear is ignored. The view tag is reset in every case.
     */
    private fun clearImageLoader() {
        if (image == null) return

        // isAttachedToWindow exists from API 19, which is the first level above JELLY_BEAN_MR2; on
        // older devices only the tag is reset.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                if (image?.isAttachedToWindow == true)
                    PRLibraryGlideModule.clear(image!!.context, image!!)
            } catch (e: Exception) {
            }
        }
        image?.tag = null
    }

    /**
     * Runs the shared part of binding: fonts, title, counters, status-line placement, tags and
     * source. bindArticle calls it after clearing the image load and before the image work.
     */
    open fun bindBase(articleCardView: ArticleCardView, listener: FlowListener, mode: ArticleHtmlController.Mode): Unit = with(itemView) {
        applyFontSizes()

        val article = articleCardView.article
        // A card without a config falls back to a default Config, so every later flag check has a
        // non-null value.
        val config = articleCardView.config ?: ArticleCardView.Config()
        this@ArticleViewHolder.articleCardView = articleCardView

        // Hiding socialBody and clearing its tag makes the following extendWithSocialInfo or
        // extendWithMetaBar rebuild, because a non-null model never equals a null tag.
        socialBody?.visibility = View.GONE
        socialBody?.tag = null
        // This is only the starting visibility; the social extensions in bind may show or hide
        // socialInfo again.
        socialInfo?.visibility = if (articleCardView.isHasSocialInfo) View.VISIBLE else View.GONE
        buildTitle(article)

        bindComments(article, listener, config)
        bindSimilar(article, listener, config)

        // RelativeLayout rules only work between siblings, so the status line is only moved when
        // status and statusLine share a parent.
        if (statusFrame != null && isSourceAtStatusLine) {
            // With a colored masthead the status line sits right of status; without one, it sits
            // below status.
            val isRightOfCascadeSource = article.issue?.hasColorMasthead() == true

            // Fresh params on every bind drop the rules of the previous article. A recycled row
            // that switches from masthead to plain therefore keeps no RIGHT_OF rule.
            val relativeLayoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            relativeLayoutParams.addRule(when(isRightOfCascadeSource) {
                true -> RelativeLayout.RIGHT_OF
                false -> RelativeLayout.BELOW
            }, R.id.status)

            when {
                // When a tags panel exists, the masthead case also anchors below tags_panel.
                // alignWithParent makes RelativeLayout fall back to the parent when that anchor is
                // missing or GONE.
                isRightOfCascadeSource && tagsPanel != null -> {
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.tags_panel)
                    relativeLayoutParams.alignWithParent = true
                }
            }
            statusLine?.layoutParams = relativeLayoutParams
        }

        // Tags and source are bound after the layout rules so their own visibility changes apply
        // to the repositioned row.
        bindTags(article, listener)
        bindSource(article, listener, mode, config)
    }

    private fun bindTags(article: Article, listener: FlowListener) {
        // Layouts without a tags panel skip tag binding entirely.
        if (tagsPanel == null) return

        tagsPanel!!.apply {
            // Empty tags use INVISIBLE, not GONE, so the panel keeps its space and views placed
            // relative to it do not move.
            visibility = when (article.tags.isEmpty()) {
                true -> View.INVISIBLE
                false -> View.VISIBLE
            }
            // The text size is the base 14 scaled through GlobalConfiguration, applied explicitly
            // to the panel.
            val scaledSize = GlobalConfiguration.getScaledSize(14)
            isClickable = true
            // Tapping a tag opens a home-feed section built from that tag.
            setListener { tag -> listener.showSection(HomeFeedSection(tag)) }
            setExplicitTextSize(scaledSize)
            setTags(article.tags)
        }
    }

    private fun bindSource(article: Article, listener: FlowListener, mode: ArticleHtmlController.Mode, config: ArticleCardView.Config) {
        // Forces status visible on every bind, because bindSourceIssue may have set it GONE for
        // the previous article in this row.
        if (status != null) {
            if (status!!.visibility != View.VISIBLE)
                status!!.visibility = View.VISIBLE
        }

        when {
            // A social post source takes precedence over an issue. With neither, the status text
            // is cleared and taps on the status views open the article.
            article.source != null -> bindSourcePost(article, listener)
            article.issue != null -> bindSourceIssue(article, listener, mode, config)
            else -> {
                status?.text = null
                setAvatarClickListener { showArticle(article, listener) }
            }
        }
    }

    /**
     * Shows the publication side of the status: the avatar is hidden, and taps on status, second
     * line or avatar open the article.
     */
    private fun bindSourceIssue(article: Article, listener: FlowListener, mode: ArticleHtmlController.Mode, config: ArticleCardView.Config) {
        setAvatarClickListener { showArticle(article, listener) }
        statusAvatar?.visibility = View.GONE

        val issue = article.issue

        if (issue != null) {
            // The second line shows the byline, else the issue title, else an empty string when
            // the config asks for it. Otherwise it shows the issue date. Example: flag on, no
            // byline, issue titled "X" gives "X".
            statusLine2?.text = when {
                config.showIssueAuthorOrPublicationNameInsteadDate ->
                    (article.byline?.text ?: article.issue?.title ?: "")
                else -> ArticleViewHelper.getIssueDate(itemView.context, issue)
            }
        }

        // Branch order matters: hideIssueTitle wins over everything. Then any mode other than
        // SmartFlow with an issue goes through bindSourceImage, with the Search mode flag passed
        // on. Only then does the byline text apply, and otherwise status is hidden.
        status?.apply {
            // Compound drawables are cleared before choosing what status shows, so none carry over
            // from an earlier bind.
            setCompoundDrawables(null, null, null, null)
            if (config.hideIssueTitle) {
                visibility = View.GONE
                text = null
            } else if (mode != ArticleHtmlController.Mode.SmartFlow && issue != null)
                ArticleViewHelper.bindSourceImage(issue, this, mode == ArticleHtmlController.Mode.Search)
            else if (article.byline != null) {
                text = article.byline!!.text
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                text = null
            }
        }

    }

    /**
     * Called by bindSource only when article.source is non-null, which is why source is read here
     * without checks.
     */
    private fun bindSourcePost(article: Article, listener: FlowListener) {

        status?.apply {
            text = article.source.creatorName
            setCompoundDrawables(null, null, null, null)
        }

        statusLine2?.apply {
            text = ArticleViewHelper.getPostDate(itemView.context, article.source.created)
        }

        // The avatar is shown only for post sources; bindSourceIssue hides it again for issue
        // articles.
        statusAvatar?.apply {
            visibility = View.VISIBLE
            load(article.source.creatorName, article.source.iconUrl)
        }

        // For posts, the status views open the creator's channel instead of the article.
        setAvatarClickListener { listener.showUser(article.source.channelId) }
    }

    /**
     * Does nothing in layouts without the similar counter.
     */
    private fun bindSimilar(article: Article, listener: FlowListener, config: ArticleCardView.Config) {
        if (statusSimilar != null) {
            // The counter needs both a positive similar count and the reading setting. Example: 3
            // similars with the setting on shows the more_articles string formatted with 3.
            val showSimilar = article.mSimilarsCount > 0 && appConfiguration.readingSettings.showSimilarArticle
            statusSimilar?.visibility = if (showSimilar) {
                statusSimilar?.text = statusSimilar?.resources?.getString(R.string.more_articles, article.mSimilarsCount)
                statusSimilar?.setOnClickListener { listener.showSimilar(article) }
                View.VISIBLE
            } else {
                View.GONE
            }

            if (statusSimilarCaption != null) {
                statusSimilarCaption!!.visibility = if (showSimilar && !config.hideSimilarStoriesCaption) View.VISIBLE else View.GONE
                // The caption forwards its tap to the counter, so both run the same showSimilar
                // listener.
                statusSimilarCaption!!.setOnClickListener { statusSimilar?.callOnClick() }
            }
        }
    }

    private fun bindComments(article: Article, listener: FlowListener, config: ArticleCardView.Config) {
        // Does nothing in layouts without the comments counter.
        if (statusComments != null) {
            // Comments show only when the count is positive and the comments feature is enabled.
            // The text is the bare number, with the label in the separate caption.
            val showComments = article.commentsCount > 0 && appConfiguration.features.isCommentsEnabled
            statusComments?.visibility = if (showComments) {
                statusComments?.text = "${article.commentsCount}"
                statusComments?.setOnClickListener { listener.showArticleComments(article, null) }
                View.VISIBLE
            } else {
                View.GONE
            }

            if (statusCommentsCaption != null) {
                statusCommentsCaption?.text =
                        statusCommentsCaption!!.resources.getString(R.string.comments).toLowerCase(Locale.getDefault())
                statusCommentsCaption?.visibility = if (showComments && !config.hideCommentsCaption) View.VISIBLE else View.GONE
                // The caption tap is forwarded to the counter, which opens the article's comments
                // with no specific post selected.
                statusCommentsCaption?.setOnClickListener { statusComments?.callOnClick() }
            }
        }
    }

    /**
     * Formats an age relative to now in whole minutes. Example: 30 gives minutes_ago with 30; 119
     * gives 1 hour (integer division) via hour_ago; 1440 gives 24 hours. Older dates, and future
     * dates with a negative delta, use the locale's medium date format.
     */
    private fun formatPostDate(date: Date): String {
        val createdAt = date.time
        val delta = (System.currentTimeMillis() - createdAt) / 60000L

        return when {
            delta in 0L..1440L -> when {
                delta < 60 -> itemView.context.resources.getString(R.string.minutes_ago, delta)
                else -> {
                    val hours = delta / 60
                    itemView.context.resources.getString(hoursPast(hours.toInt()), hours)
                }
            }
            else -> DateFormat.getMediumDateFormat(itemView.context).format(createdAt)
        }
    }

    /**
     * Only 1 picks the singular string. The caller only reaches this with 60 or more minutes, so
     * hours is at least 1.
     */
    private fun hoursPast(hours: Int) = when (hours) {
        1 -> R.string.hour_ago
        else -> R.string.hours_ago
    }

    /**
     * A null title becomes an empty string before search highlighting is applied.
     */
    private fun buildTitle(article: Article) {
        val text = article.title?.text ?: ""
        title.text = ArticleViewHelper.highlightSearchTokensIfNeeded(
                title.context,
                text,
                article.searchText ?: "",
                article.searchTokens
        )
    }

    /**
     * When search V2 is off and the article has search text, the preview comes from
     * article.getPreviewText with that text. In all other cases it is previewText. A null result
     * becomes an empty string.
     */
    private fun getPreviewText(article: Article): String =
            (if (!ServiceLocator.getInstance().appConfiguration.features.isArticleSearchV2Enabled) {
                val st = article.searchText
                (if (st.isNullOrEmpty()) article.previewText else article.getPreviewText(st!!))
            } else article.previewText) ?: ""

    /**
     * Hook for subclasses; returning false keeps the description hidden in bindArticle.
     */
    protected open fun doInitDescription(): Boolean = true

    protected fun updateDescriptionText(description: TextView, article: Article) {
        val text = getPreviewText(article)
        // A maxLines of zero or less clears the text. Otherwise the visible text length is passed
        // so highlighting can shift the text to show the first match.
        description.text = when {
            description.maxLines > 0 ->
                ArticleViewHelper.highlightSearchTokensIfNeeded(
                    description.context,
                    text,
                    article.searchText ?: "",
                    article.searchTokens,
                    description.getVisibleTextLength(text)
                )
            else -> null
        }
    }

    /**
     * Search tokens take precedence over the whole phrase; with no tokens and an empty phrase the
     * text comes back without spans. The phrase branch always works on the untrimmed text.
     */
    protected fun textWithHighlightedSearchPhrase(
            context: Context,
            text: String,
            searchPhrase: String,
            searchTokens: List<String>?,
            maxTextLength: Int = 0
    ): Spannable {
        val highlightColor: Int
        var searchPhraseAsSpannable: Spannable
        var phraseIndex = 0
        val phraseLength = searchPhrase.length

        // The mask keeps the RGB of highlight_link and limits alpha to the bits of 0x66. Example:
        // 0xFF2196F3 becomes 0x662196F3, a translucent background.
        highlightColor = ContextCompat.getColor(context, R.color.highlight_link) and 0x66ffffff
        searchPhraseAsSpannable = SpannableString(text)

        if (searchTokens != null && searchTokens.isNotEmpty()) {
            var displayText = text

            // Trimming only happens when a visible length is given.
            if (maxTextLength > 0) {
                val firstTokenIndex = searchTokens.map {
                    val index = text.indexOf(it, ignoreCase = true)
                    // Tokens that are not found map to text.length, so the minimum is the earliest
                    // real match. If no token matches, the minimum is text.length and no trimming
                    // happens.
                    if (index != -1) index else text.length
                }.minOrNull() ?: text.length

                // cut the text so that the first match stays within the visible part
                if (firstTokenIndex < text.length &&
                        firstTokenIndex > maxTextLength - maxTextLength / 4) {
                    // The cut places the first match at three quarters of the visible length.
                    // Example: max 100, match at 180: the substring starts at 105, so the match
                    // sits at 75 in s and at 76 after the ellipsis.
                    val s = text.substring(firstTokenIndex - maxTextLength + maxTextLength / 4)
                    val ellipses = "\u2026"

                    displayText = ellipses + s
                    searchPhraseAsSpannable = SpannableString(displayText)
                }
            }

            // Every occurrence of each token is highlighted, case-insensitively, over the possibly
            // trimmed displayText. The search resumes after each match, so overlapping repeats of
            // a token are not marked twice.
            searchTokens.forEach {
                phraseIndex = 0
                while (displayText.indexOf(it, phraseIndex, true) >= 0) {
                    phraseIndex = displayText.indexOf(it, phraseIndex, true)
                    searchPhraseAsSpannable.setSpan(
                            BackgroundColorSpan(highlightColor),
                            phraseIndex,
                            phraseIndex + it.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    phraseIndex += it.length
                }
            }
        } else if (searchPhrase.isNotEmpty()) {
            // Same scan for the whole phrase, over the original text.
            while (text.indexOf(searchPhrase, phraseIndex, true) >= 0) {
                phraseIndex = text.indexOf(searchPhrase, phraseIndex, true)
                searchPhraseAsSpannable.setSpan(
                        BackgroundColorSpan(highlightColor),
                        phraseIndex,
                        phraseIndex + phraseLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                phraseIndex += phraseLength
            }
        }
        return searchPhraseAsSpannable
    }

    override fun bind(
            service: Service,
            model: ArticleCardView,
            listener: FlowListener,
            pdfController: PdfDocumentController?,
            articlePreviewLayoutManager: ArticlePreviewLayoutManager,
            mode: ArticleHtmlController.Mode
    ) {
        // Stored before binding so addCommentBlock, reached from the social step below, can use
        // it.
        this.service = service
        bindArticle(model, listener, pdfController, articlePreviewLayoutManager, mode)

        val socialData = model.socialInfo
        val section = model.section
        // Only one social extension runs. SocialInfo comes first (when the layout has a social
        // body), then the article's priority comment, then the section meta bar.
        when {
            socialData != null && socialBody != null -> {
                extendWithSocialInfo(socialData, section, mode, listener)
            }
            model.article.hasPriorityComment() -> addCommentBlock(model.article.priorityComment, listener)
            section != null -> extendWithMetaBar(section)
        }

        // Invoked last so the callback sees the fully bound row.
        afterBind.invoke(this)
    }

    private fun showArticle(article: Article, listener: FlowListener) {
        // Passes topImage, which bindArticle may have filled in with findBestImage.
        listener.showArticle(article, article.topImage)
    }

    /**
     * Gives the avatar, the second status line and the status text the same action.
     */
    private fun setAvatarClickListener(listener: () -> Unit) {
        statusAvatar?.setOnClickListener { listener.invoke() }
        statusLine2?.setOnClickListener { listener.invoke() }
        status?.setOnClickListener { listener.invoke() }
    }

    /**
     * Title and description styles are applied at the start of each bind, so font-size changes
     * reach recycled rows.
     */
    protected open fun applyFontSizes() {
        ArticleFontSizeManager.setAnchorTitleAppearance(title)
        description?.let { ArticleFontSizeManager.setPreviewTextAppearance(it) }
    }

    open fun bindArticle(
            articleCardView: ArticleCardView,
            listener: FlowListener,
            pdf: PdfDocumentController?,
            articlePreviewLayoutManager: ArticlePreviewLayoutManager,
            mode: ArticleHtmlController.Mode
    ): Unit = with(itemView) {

        // Cancels the previous article's image load before the row is reused for this one.
        clearImageLoader()
        bindBase(articleCardView, listener, mode)

        val article = articleCardView.article

        contextMenu?.setOnClickListener {
            listener.showFullContextMenu(article, it)
        }

        // A tap on the row opens the article through onSingleClick.
        setOnClickListener(object : No2TapOnClickListener() {
            override fun onSingleClick(v: View?) {
                showArticle(article, listener)
            }

        })

        // The chosen image is stored on the article, so findBestImage runs only while topImage is
        // still null.
        if (article.topImage == null) {
            article.topImage = articlePreviewLayoutManager.findBestImage(article)
        }

        val topImage = article.topImage

        description?.apply {
            val previewText = getPreviewText(article)
            // The description is hidden when there is an image and the hook hides it (the
            // default), when the preview is empty, or when doInitDescription is false. In the base
            // class, every article with an image therefore shows no description.
            if ((topImage != null && needHideDescriptionWithImage()) || previewText.isEmpty() || !doInitDescription())
                visibility = View.GONE
            else {
                ArticleFontSizeManager.setTextAppearance(this)
                this.text = previewText
                visibility = View.VISIBLE
            }
        }

        // Without an image view, none of the image work runs.
        if (image != null)
            if (topImage == null) {
                imageContainer?.visibility = View.GONE
                divider?.visibility = View.VISIBLE
            } else {
                // Layout params are set before layout. When the view has no width yet, bindImage
                // is posted so it recomputes with the real width after layout.
                calculatePreviewImageLayout(articlePreviewLayoutManager.maxWidth, topImage)
                if (image!!.width > 0) {
                    bindImage(pdf, articlePreviewLayoutManager, topImage)
                } else {
                    image!!.post {
                        bindImage(pdf, articlePreviewLayoutManager, topImage)
                    }
                }
            }

        downloadedIcon?.apply {
            // The downloaded icon appears only on the My Library tab and for downloaded
            // publications. A config flag can still hide it, and a missing config counts as
            // visible.
            if (ServiceLocator.getInstance().navBarController.activeNavigationButton == NavigationBarController.NavigationBarButtonName.MY_LIBRARY && article.isFromDownloadedPublication)
                visibility = when (articleCardView.config?.hideIssueDownloadedIcon) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
            else visibility = View.GONE
        }
    }

    /**
     * Inside with(itemView), the bare callOnClick below targets the row, so image taps fall
     * through to the row's listener for non-video images.
     */
    protected open fun bindImage(
            pdf: PdfDocumentController?,
            articlePreviewLayoutManager: ArticlePreviewLayoutManager,
            topImage: Image
    ): Unit= with(itemView) {
        // Recomputed here because the view may now have its measured width.
        val params = calculatePreviewImageLayout(articlePreviewLayoutManager.maxWidth, topImage)
        image!!.layoutParams = params

        imageContainer?.visibility = View.VISIBLE

        if (needHideDividerWithImage())
            divider?.visibility = View.GONE

        if (needHideDescriptionWithImage())
            description?.visibility = View.GONE

        // Clears the old drawable so the previous article's image is not shown while the new one
        // loads.
        image!!.setImageDrawable(null)
        image!!.setOnClickListener {
            // Video previews open their URL with ACTION_VIEW. NEW_TASK is set because the context
            // used may not be an activity.
            if (topImage is VideoPreviewImage) {
                image!!.context.startActivity(
                        Intent(Intent.ACTION_VIEW,
                                Uri.parse(topImage.articleVideo.url)
                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )

            } else
                callOnClick()
        }

        try {
            when {
                // Video previews get the video-logo transformation and skip the top-crop.
                topImage is VideoPreviewImage -> {
                    Glide
                            .with(image!!)
                            .load(ArticleImageLoaderFactory.create(pdf, topImage))
                            .apply(RequestOptions.bitmapTransform(AddVideoLogoTransformation()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(image!!)
                }
                // The rect values are integers, so the ratio must be at least 2. Example: rect 300
                // wide at 600 px requests a 600 px load with a default-size thumbnail; 500 px
                // gives 1 and goes to the plain branch. This path only runs without a pdf
                // controller.
                params.width / topImage.rect.width > 1 && pdf == null -> {
                    Glide.with(image!!)
                            .load(ArticleImageLoaderFactory.create(pdf, topImage, params.width))
                            .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .thumbnail(Glide.with(image!!).load(ArticleImageLoaderFactory.create(pdf, topImage))
                                    .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation())))
                            .into(image!!)
                }
                else -> {
                    Glide.with(image!!)
                            .load(ArticleImageLoaderFactory.create(pdf, topImage))
                            .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(image!!)
                }

            }
        } catch (e: Exception) {
            // A failed load request is only logged, and the image view stays empty.
            e.printStackTrace()
        }
    }

    /**
     * Hook: by default the divider is hidden once an image is shown.
     */
    protected open fun needHideDividerWithImage() = true

    /**
     * Hook: by default an image replaces the description, both in bindArticle and in bindImage.
     */
    protected open fun needHideDescriptionWithImage() = true

    /**
     * Rebuilds only when the section is null or differs from the one stored in the tag. A null
     * section just empties and hides the body.
     */
    private fun extendWithMetaBar(section: HomeFeedSection?) {
        socialBody?.let { body ->

            if (section == null || section != body.tag) {
                body.tag = section
                body.removeAllViews()
                body.visibility = View.GONE
                // Only non-displayable sections get their title as the social label, with the icon
                // hidden.
                if (section != null && !section.isDisplayable) {
                    socialInfo?.visibility = View.VISIBLE
                    socialInfoIcon?.visibility = View.GONE
                    socialInfoText?.text = section.title
                }
            }
        }
    }

    /** update social info block (bookmarks, comments) */
    private fun extendWithSocialInfo(
            socialData: SocialInfo?,
            homeFeedSection: HomeFeedSection?,
            mode: ArticleHtmlController.Mode,
            listener: FlowListener
    ) {
        // Returns early when the same SocialInfo is already shown. Otherwise it empties the body
        // and hides the label before rebuilding, and it stops there if there is no data.
        socialBody?.let { body ->
            if (socialData == null || socialData != body.tag) {

                body.tag = socialData
                body.removeAllViews()
                body.visibility = View.GONE
                socialInfo?.visibility = View.GONE

                if (socialData == null)
                    return
            } else {
                return
            }

            socialInfoIcon?.visibility = View.VISIBLE

            var sectionSet = false
            // In TopNews mode a non-displayable section title takes the header. sectionSet then
            // stops the commented, bookmarked and bumped labels from overwriting it.
            if (mode == ArticleHtmlController.Mode.TopNews && homeFeedSection != null && !homeFeedSection.isDisplayable) {
                socialInfo?.visibility = View.VISIBLE
                socialInfoIcon?.visibility = View.GONE
                socialInfoText?.text = homeFeedSection.title
                sectionSet = true
            }

            // A post on the article wins over bookmarks, votes and other users' posts.
            if (socialData.articlePost != null) {
                if (!sectionSet) {
                    socialInfo?.visibility = View.VISIBLE
                    socialInfoIcon?.setImageResource(R.drawable.ic_commented_small)
                    socialInfoText?.setText(R.string.commented)
                }

                addCommentBlock(socialData.articlePost, listener)
            } else {
                // The flag is passed to addBookmarkBlock, which reads it before adding the
                // bookmark view, and it is checked again before otherUserPost.
                val commentAdded = NDWrapper(false)
                if (socialData.articleBookmarks != null) {
                    if (!sectionSet) {
                        socialInfo?.visibility = View.VISIBLE
                        socialInfoIcon?.setImageResource(R.drawable.ic_bookmark_black_24dp)
                        socialInfoText?.setText(R.string.bookmarked)
                        sectionSet = true
                    }

                    val articleBookmarks = socialData.articleBookmarks
                    // addBookmarkBlock runs after the header text is set, so collection names it
                    // writes replace the "bookmarked" label.
                    addBookmarkBlock(articleBookmarks, commentAdded)
                } else if (socialData.hasVoting() && !sectionSet) {
                    socialInfo?.visibility = View.VISIBLE
                    socialInfoIcon?.setImageResource(R.drawable.ic_bump_filled_small)
                    socialInfoText?.setText(R.string.bumped)
                }

                if (!commentAdded.value && socialData.otherUserPost != null) {
                    if (!sectionSet) {
                        socialInfo?.visibility = View.VISIBLE
                        socialInfoIcon?.setImageResource(R.drawable.ic_bump_filled_small)
                        socialInfoText?.setText(R.string.bumped)
                    }

                    // addCommentBlock empties socialBody first, so when both a bookmark and
                    // another user's post exist, the comment replaces the bookmark view.
                    addCommentBlock(socialData.otherUserPost, listener)
                }
            }
        }
    }

    /**
     * Shows the single reusable comment view in socialBody, wired to open the thread at this
     * comment and to the write-comment action.
     */
    private fun addCommentBlock(comment: Comment?, listener: FlowListener) {
        if (socialBody == null)
            return
        // The reused view may still sit in this body from an earlier bind. Removing all views
        // detaches it, because adding a view that already has a parent throws.
        socialBody!!.removeAllViews()
        val viewHolder = commentView

        val commentView = viewHolder.itemView
        socialBody!!.addView(commentView)
        socialBody!!.visibility = View.VISIBLE

        // The comment is bound at position 0.
        viewHolder.bind(0, comment, true)

        // Tapping the preview opens the article's comments at this comment's post id.
        commentView.setOnClickListener { listener.showArticleComments(articleCardView?.article, comment?.postId) }

        viewHolder.setCommentFrameBackgroundResource(R.drawable.comments_preview_rounded_bg)

        service?.let {
            val fullName = service!!.userFullName
            // The write-comment avatar uses the user's full name, or the logon name when the full
            // name is null or empty.
            val name = if (fullName.isNullOrEmpty()) service!!.logonName else service!!.userFullName
            viewHolder.itemView
                    .findViewById<AvatarView>(R.id.write_comment_avatar)
                    .load(name, service!!.profilePhotoUrl)
        }
        viewHolder.itemView
                .findViewById<View>(R.id.write_comment)
                .setOnClickListener {
                    // Writing a comment needs the smart action enabled for this service; otherwise
                    // the listener is asked for authorization.
                    if (ArticleUtils.isSmartActionEnabled(service)) {
                        listener.requestPostComment(articleCardView?.article, comment)
                    } else {
                        listener.requestAuthorization()
                    }
                }
    }

    private fun addBookmarkBlock(bookmarks: SocialInfo.ArticleBookmarks, commentAdded: NDWrapper<Boolean>) {
        // extendWithSocialInfo emptied socialBody just before this call, so the shared bookmark
        // view has no parent when it is added here.
        if (bookmarks.hasBookmarks() && !commentAdded.value) {
            socialBody?.addView(bookmarkedComment)
            socialBody?.visibility = View.VISIBLE
            bindBookmarkedComment(bookmarkedComment, bookmarks.firstBookmark)
        }

        // The card's social flag follows whether any collections exist; bindBase reads it for the
        // initial socialInfo visibility on the next bind.
        articleCardView?.isHasSocialInfo = bookmarks.collections.isNotEmpty()

        // Collection names are joined with ", "; for example ["Travel", "Food"] becomes "Travel,
        // Food". This replaces the header text.
        if (bookmarks.collections.isNotEmpty()) {
            val sb = StringBuilder()
            for (s in bookmarks.collections) {
                if (sb.isNotEmpty())
                    sb.append(", ")
                sb.append(s)
            }
            socialInfoText?.text = sb.toString()
        }
    }

    /**
     * Fills the reusable bookmark view with the first bookmark's author, avatar and quoted
     * comment. The comment is capped at 10 lines ending in an ellipsis, and the "more" link is
     * hidden.
     */
    private fun bindBookmarkedComment(bookmarkView: SocialInfoBookmark, bookmark: SocialInfo.ArticleBookmarks.Bookmark) {
        val nickname = bookmark.authorNickname
        bookmarkView.txtUsername.text = nickname
        ArticleFontSizeManager.setPreviewAuthorAppearance(bookmarkView.txtUsername)
        ArticleFontSizeManager.setPreviewTextAppearance(bookmarkView.txtText)

        val pictureUrl = bookmark.authorPhotoUrl
        bookmarkView.imgAvatar.load(nickname, pictureUrl)
        bookmarkView.txtMore.visibility = View.GONE
        bookmarkView.txtText.ellipsize = TextUtils.TruncateAt.END
        bookmarkView.txtText.maxLines = 10
        bookmarkView.txtText.text = String.format("\"%s\"", bookmark.commentText)
    }


    /**
     * Width is the image view's measured width once laid out, else maxWidth. Height keeps the
     * image's aspect ratio but is capped at two thirds of the width. Example: maxWidth 900, rect
     * 600x800 gives 1200, capped to 600; rect 1200x400 gives 300. It changes and returns the image
     * view's own params and needs a non-null image.
     */
    open fun calculatePreviewImageLayout(
            maxWidth: Int,
            bestImage: Image
    ): ViewGroup.LayoutParams {
        var availableWidth = maxWidth
        if (image!!.width > 0)
            availableWidth = image!!.width
        val availableHeight = bestImage.rect.height * availableWidth / bestImage.rect.width
        val params = image!!.layoutParams
        params.width = availableWidth
        params.height = Math.min(availableHeight, availableWidth * 2 / 3)
        return params
    }

    /**
     * Holds a single callback, replacing any earlier one, and returns the holder for chaining.
     */
    fun afterBind(any: (ArticleViewHolder) -> Unit): FlowItemViewHolder<*> {
        afterBind = any
        return this
    }

    /**
     * Also true when both views are missing, since both parents are then null; bindBase
     * additionally requires statusFrame.
     */
    val isSourceAtStatusLine: Boolean
        get() = status?.parent == statusLine?.parent

    companion object {
        fun create(parent: ViewGroup?): ArticleViewHolder {
            // parent must be non-null. The row is inflated with parent's layout params but not
            // attached to it.
            val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_flow_article, parent, false)
            return ArticleViewHolder(view)
        }
    }

    /**
     * Bounds plus previous bounds, all defaulting to 0; only right and oldRight can be changed
     * after construction.
     */
    protected data class LayoutState(
            val left: Int = 0,
            val top: Int = 0,
            var right: Int = 0,
            val bottom: Int = 0,
            val oldLeft: Int = 0,
            val oldTop: Int = 0,
            var oldRight: Int = 0,
            val oldBottom: Int = 0
    )

    /**
     * Property initializers above run first, so the views are looked up before the configuration
     * is read. The configuration is fetched once for each holder.
     */
    init {
        appConfiguration = ServiceLocator.getInstance().appConfiguration
    }
}
