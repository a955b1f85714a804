/*
 * Binds article cards in a native reading feed and formats the text they show. The `bindArticle`
 * overloads all reach the full version, which fills the status row, tags, similar-stories and
 * comments counters, title and description, and top image, then makes the whole card open the
 * article. The masthead helpers turn an issue or newspaper into an image URL and draw it beside
 * the source title, falling back to the plain title. Date helpers give either a relative "ago"
 * text or a locale date. `highlightSearchTokensIfNeeded` builds a `Spannable` with search terms
 * shaded, optionally trimming the front of long text so the first match stays in view.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.graphics.glide.ArticleImageLoaderFactory
import com.evsanor.pressreader.android.core.graphics.glide.transformation.TopCropInsideTransformation
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Issue
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleFontSizeManager
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel

import io.reactivex.internal.disposables.DisposableContainer

import java.util.Date
import java.util.Locale

object ArticleViewHelper {
    /**
     * Resolved once when the object is first used, so every bind reads settings through this same
     * configuration instance.
     */
    private val appConfiguration = ServiceLocator.getInstance().appConfiguration

    fun bindSourceImage(issue: Issue, textView: TextView, isWhite: Boolean = false) {
        val userSettings = ServiceLocator.getInstance().userSettings
        val isDark = userSettings.isUsingDarkHomefeedTheme(textView.context as? Activity)
        val imageHeight = textView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
        // The colour masthead is used only when neither `isWhite` is requested nor the dark
        // home-feed theme is on; any other case uses the white masthead.
        val imageUrl = if (!isWhite && !isDark) {
            issue.getColorMasthead(imageHeight)
        } else {
            issue.getWhiteMasthead(imageHeight)
        }
        bindSourceImage(issue.title, imageUrl, textView)
    }

    /**
     * The masthead URL comes from an asynchronous source, so the subscription is added to the
     * caller's container, letting the caller dispose it when the view goes away.
     */
    fun bindSourceImage(subscriptions: DisposableContainer, newspaper: Newspaper, textView: TextView, isWhite: Boolean = false) {
        val imageId = if (isWhite) {
            newspaper.mastHead?.whiteImageId
        } else {
            newspaper.mastHead?.colorImageId
        }
        val imageHeight = textView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
        // With no masthead image id, the title-only branch of the three-argument overload runs,
        // which also clears any masthead left on a reused view.
        if (imageId != null) {
            subscriptions.add(
                MastheadInfo.MastheadUrlBuilder.getUrl(imageId, imageHeight)
                    .subscribe({ imageUrl ->
                        imageUrl?.let { bindSourceImage(newspaper.title, it, textView) }
                    }, {})
            )
        } else {
            val url: String? = null
            bindSourceImage(newspaper.title, url, textView)
        }
    }

    /**
     * Shows the title as text and, when a URL is given, loads the masthead and sets it as the left
     * compound drawable of the same `TextView`.
     */
    fun bindSourceImage(issueTitle: String?, mastheadUrl: String?, textView: TextView) {
        val context = textView.context
        if (mastheadUrl != null) {
            // The title is set first so it is visible while the bitmap loads and stays if the load
            // fails.
            textView.text = issueTitle
            // `Target.SIZE_ORIGINAL` loads the bitmap at its own pixel size, which then becomes
            // the drawable's intrinsic bounds.
            Glide.with(context).asBitmap().load(mastheadUrl).override(Target.SIZE_ORIGINAL).into(object : CustomViewTarget<TextView, Bitmap>(textView) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                // Called when Glide clears or reuses this target, so the stale masthead is removed
                // from the view.
                override fun onResourceCleared(placeholder: Drawable?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(context.resources, resource), null, null, null)
                    textView.compoundDrawablePadding = GlobalConfiguration.getDimensionSize(8)
                    val maxWidth = context.resources.getDimensionPixelOffset(R.dimen.feed_source_max_icon_width)
                    // The title text is dropped when the masthead is wider than the configured
                    // maximum, or when that maximum is 0, so only the image remains; a narrower
                    // masthead keeps the title beside it.
                    if (maxWidth == 0 || resource.width > maxWidth) {
                        textView.text = ""
                    }
                }
            })
        } else {
            // Clearing the request bound to this view stops an earlier, still-running masthead
            // load from setting its bitmap later.
            Glide.with(context).clear(textView)
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            textView.text = issueTitle
        }
    }

    fun getIssueDate(context: Context, issue: Issue): CharSequence {
        return DateUtils.formatDateTime(context, issue.date.time, DateUtils.FORMAT_ABBREV_ALL)
    }

    /**
     * Times within a day are relative: under 60 minutes gives minutes, otherwise whole hours, e.g.
     * 150 minutes becomes 2 hours; older dates use the medium date format of the context's locale.
     */
    fun getPostDate(context: Context, date: Date): String {
        val dateInMills = date.time
        // Integer division truncates, so 119 seconds counts as 1 minute.
        val minutes = (System.currentTimeMillis() - dateInMills) / (60 * 1000)
        if (minutes < 24 * 60) {
            if (minutes < 60) {
                return context.resources.getString(R.string.minutes_ago, minutes)
            } else {
                val hours = minutes / 60
                return context.resources.getString(hoursPast(hours.toInt()), hours)
            }
        } else {
            val formatter = DateFormat.getMediumDateFormat(context)
            return formatter.format(dateInMills)
        }
    }

    @StringRes
    private fun hoursPast(hours: Int): Int {
        // Picks the singular string only for exactly one hour, so 60 to 119 minutes read as "hour
        // ago".
        return if (hours == 1) {
            R.string.hour_ago
        } else {
            R.string.hours_ago
        }
    }

    fun bindArticle(
        listener: FlowListener,
        view: View,
        article: Article,
        config: ArticleCardView.Config? = ArticleCardView.Config()
    ) {
        // Description is always on here, with four lines shared between title and description; a
        // null config is replaced by a default one.
        bindArticle(listener, view, article, true, 4, config ?: ArticleCardView.Config())
    }

    fun bindArticle(
        listener: FlowListener,
        view: View,
        article: Article,
        maxLines: Int,
        config: ArticleCardView.Config?
    ) {
        bindArticle(listener, view, article, true, maxLines, config ?: ArticleCardView.Config())
    }

    @Deprecated ("Decided to always show description")
    fun bindArticle(
        listener: FlowListener,
        view: View,
        article: Article,
        showDescription: Boolean,
        maxLines: Int,
        config: ArticleCardView.Config
    ) {
        // The status row and the date or author line are updated only when the article has an
        // issue; otherwise those views are left as they are.
        val statusView = view.findViewById<TextView>(R.id.status)
        val issue = article.issue
        if (issue != null) {
            if (config.hideIssueTitle) {
                statusView.visibility = View.GONE
            } else {
                bindSourceImage(issue, statusView, isWhite = false)
                statusView.visibility = View.VISIBLE
            }
            if (config.showIssueAuthorOrPublicationNameInsteadDate) {
                bindAuthorOrPublicationName(view, article)
            } else {
                bindDate(view, issue)
            }
        }
        bindTags(listener, view, article)
        bindSimilar(listener, view, article, config)
        bindComments(listener, view, article, config)
        bindTitle(listener, view, article, showDescription, maxLines)
        // The image is bound after the text parts; the click listener below passes the same top
        // image so the article view can reuse it.
        bindArticleImage(view, article)
        (view as ViewGroup).setOnClickListener { listener.showArticle(article, article.topImage) }
    }

    /**
     * The title is sized first, and the description gets whatever lines the title leaves once its
     * real line count is known after layout.
     */
    private fun bindTitle(
        listener: FlowListener,
        view: View,
        article: Article,
        showDescription: Boolean,
        maxLines: Int
    ) {
        val titleView = view.findViewById<TextView>(R.id.title)
        val descriptionView = view.findViewById<TextView>(R.id.description)
        val statusFrame = view.findViewById<View>(R.id.status_frame)
        val contextMenu = view.findViewById<View>(R.id.image_contextMenu)
        contextMenu?.setOnClickListener {
            listener.showFullContextMenu(article, it)
        }
        // Text appearance is applied before the text, so the measured line count reflects the
        // final font size.
        adjustTextSizes(titleView, descriptionView)
        // The listener is added before the text is set, so the layout pass caused by the new text
        // reports the title's line count.
        titleView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing itself makes the callback run once per bind, so reused views do not
                // pile up listeners.
                titleView.removeOnLayoutChangeListener(this)
                if (showDescription && descriptionView != null) {
                    descriptionView.visibility = View.VISIBLE
                    // Example: `maxLines` 4 and a title wrapped to 2 lines leaves 2 lines for the
                    // description; the title is capped at 3, so at least 1 line remains.
                    bindDescription(view, titleView, descriptionView, statusFrame, contextMenu, article, maxLines - titleView.lineCount)
                } else {
                    descriptionView?.visibility = View.GONE
                    adjustViewSizes(view, titleView, descriptionView, statusFrame, contextMenu)
                }
            }
        })
        titleView?.text = article.title?.text ?: ""
        // One line is held back for the description when it is shown.
        titleView?.maxLines = if (showDescription) maxLines - 1 else maxLines
    }

    private fun bindDescription(
        view: View,
        title: TextView?,
        description: TextView,
        statusFrame: View?,
        contextMenu: View?,
        article: Article,
        maxLines: Int
    ) {
        description.text = article.previewText
        description.maxLines = maxLines
        ArticleFontSizeManager.setTextAppearance(description)
        adjustViewSizes(view, title, description, statusFrame, contextMenu)
    }

    /**
     * The delayed post runs these invalidate and layout requests on a later pass of the main loop,
     * outside the layout callback that called this.
     */
    private fun adjustViewSizes(
        view: View,
        title: TextView?,
        description: TextView?,
        statusFrame: View?,
        contextMenu: View?
    ) {
        title?.postDelayed({
            title.invalidate()
            title.requestLayout()
            description?.invalidate()
            description?.requestLayout()
            statusFrame?.invalidate()
            statusFrame?.requestLayout()
            contextMenu?.invalidate()
            contextMenu?.requestLayout()
        }, 1)
    }

    private fun adjustTextSizes(title: TextView?, description: TextView?) {
        if (title != null) {
            // The default size comes from a `String` view tag; a missing or non-string tag counts
            // as 0, which selects the manager's default appearance.
            val titleDefaultSize = (title.getTag(R.id.defaultTextSize) as? String ?: "0").toInt()
            if (titleDefaultSize > 0) {
                ArticleFontSizeManager.setAnchorTitleAppearance(title, titleDefaultSize)
            } else {
                ArticleFontSizeManager.setAnchorTitleAppearance(title)
            }
        }
        if (description != null) {
            val textDefaultSize = (description.getTag(R.id.defaultTextSize) as? String ?: "0").toInt()
            if (textDefaultSize > 0) {
                ArticleFontSizeManager.setPreviewTextAppearance(description, textDefaultSize)
            } else {
                ArticleFontSizeManager.setPreviewTextAppearance(description)
            }
        }
    }

    private fun bindArticleImage(view: View, article: Article) {
        val imageView = view.findViewById<ImageView>(R.id.image)
        if (imageView != null && article.topImage != null) {
            // Clearing first keeps a reused view from showing the previous article's image while
            // the new one loads.
            imageView.setImageDrawable(null)
            // The full request asks the factory for size 800, while a default-size thumbnail
            // request is shown meanwhile; both use the same top-crop transform, so the cross-fade
            // swaps images of equal framing.
            Glide.with(imageView).load(
                ArticleImageLoaderFactory.create(null, article.topImage, 800)
            )
                .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(
                    Glide.with(imageView).load(
                        ArticleImageLoaderFactory.create(
                            null, article.topImage
                        )
                    )
                        .apply(RequestOptions.bitmapTransform(TopCropInsideTransformation()))
                )
                .into(imageView)
        }
    }

    private fun bindTags(listener: FlowListener, view: View, article: Article) {
        // Layouts without a tags panel skip tag binding entirely.
        val tags = view.findViewById<TagsPanel>(R.id.tags_panel) ?: return
        if (article.tags.isEmpty()) {
            // `INVISIBLE` keeps the empty panel's space in the layout, unlike `GONE`.
            tags.visibility = View.INVISIBLE
        } else {
            tags.visibility = View.VISIBLE
        }
        val textSize = GlobalConfiguration.getScaledSize(14)
        tags.isClickable = true
        tags.setExplicitTextSize(textSize)
        tags.setTags(article.tags)
        // Tapping a tag opens a home-feed section built from that tag.
        tags.setListener { tag -> listener.showSection(HomeFeedSection(tag)) }
    }

    private fun bindAuthorOrPublicationName(view: View, article: Article) {
        val textView = view.findViewById<TextView>(R.id.status_line2)
        // Falls back from the byline to the issue title, then to an empty string.
        val authorOrPublication: String = article.byline?.text ?: article.issue?.title ?: ""
        textView?.text = authorOrPublication
    }

    private fun bindDate(view: View, issue: Issue) {
        val textView = view.findViewById<TextView>(R.id.status_line2)
        textView?.text = getIssueDate(view.context, issue)
    }

    private fun bindSimilar(
        listener: FlowListener,
        view: View,
        article: Article,
        config: ArticleCardView.Config
    ) {
        val similarsView = view.findViewById<TextView>(R.id.status_similar)
        val similarsCaption = view.findViewById<TextView>(R.id.status_similar_caption)
        if (similarsView != null) {
            // Shown only when there is at least one similar article and reading settings allow
            // similar articles.
            val isSimilarsEnabled = article.mSimilarsCount > 0 && appConfiguration.readingSettings.showSimilarArticle
            if (isSimilarsEnabled) {
                similarsView.visibility = View.VISIBLE
                similarsView.text = similarsView.resources.getString(R.string.more_articles, article.mSimilarsCount)
                similarsView.setOnClickListener { listener.showSimilar(article) }
            } else {
                similarsView.visibility = View.GONE
            }
            // The caption follows the counter's visibility unless the config hides captions;
            // tapping it triggers the counter's click listener through `callOnClick`.
            similarsCaption?.visibility = if (isSimilarsEnabled && !config.hideSimilarStoriesCaption) {
                View.VISIBLE
            } else {
                View.GONE
            }
            similarsCaption?.setOnClickListener { similarsView.callOnClick() }
        }
    }

    private fun bindComments(
        listener: FlowListener,
        view: View,
        article: Article,
        config: ArticleCardView.Config
    ) {
        val commentsView = view.findViewById<TextView>(R.id.status_comments)
        val commentsCaption = view.findViewById<TextView>(R.id.status_comments_caption)
        if (commentsView != null) {
            // Needs both a positive comment count and the comments feature flag.
            val isEnabled = article.commentsCount > 0 && appConfiguration.features.isCommentsEnabled
            if (isEnabled) {
                commentsView.visibility = View.VISIBLE
                commentsView.text = article.commentsCount.toString()
                commentsView.setOnClickListener { listener.showArticleComments(article, null) }
            } else {
                commentsView.visibility = View.GONE
            }
            if (commentsCaption != null) {
                // The caption text is lowercased with the device's default locale.
                commentsCaption.text = commentsCaption.resources.getString(R.string.comments).toLowerCase(Locale.getDefault())
                commentsCaption.visibility = if (isEnabled && !config.hideCommentsCaption) View.VISIBLE else View.GONE
                commentsCaption.setOnClickListener { commentsView.callOnClick() }
            }
        }
    }

    /**
     * Searching a phrase with no tokens highlights every case-insensitive occurrence of the
     * phrase; with tokens, the first token is matched anywhere and the others only at word starts.
     */
    fun highlightSearchTokensIfNeeded(context: Context, text: String, searchPhrase: String, searchTokens: List<String>?, maxTextLength: Int = 0): Spannable {
        // With nothing to search for, the text is returned as-is, soft hyphens included.
        if (searchTokens.isNullOrEmpty() && searchPhrase.isEmpty()) {
            return SpannableString(text)
        }

        // Bitwise AND keeps the colour's RGB and limits its alpha to the bits of 0x66, so an
        // opaque colour becomes translucent.
        val highlightColor = ContextCompat.getColor(context, R.color.highlight_link) and 0x66FFFFFF
        // Soft hyphens are removed so they cannot split a match or shift its index.
        val cleanText = text.replace("\u00AD", "")
        var spannableText = SpannableString(cleanText)

        if (!searchTokens.isNullOrEmpty()) {
            var textToSpan = cleanText

            if (maxTextLength > 0) {
                // Finds the earliest case-insensitive position of any token; a token not present
                // counts as the text length, and so does an empty list.
                val firstTokenPosition = searchTokens.map {
                    textToSpan.indexOf(it, 0, true).let { index -> if (index == -1) textToSpan.length else index }
                }.minOrNull() ?: textToSpan.length

                val newTextLength = maxTextLength / 4

                // Trims only when some token was found and it would fall past the last quarter's
                // start. Example: `maxTextLength` 200 gives 50; a first match at 180 exceeds 150,
                // so text from index 30 is kept behind an ellipsis, putting the match at index
                // 151.
                if (firstTokenPosition < textToSpan.length && firstTokenPosition > maxTextLength - newTextLength) {
                    textToSpan = "\u2026" + textToSpan.substring(firstTokenPosition - maxTextLength + newTextLength)
                    // Spans must be placed on a `SpannableString` of the trimmed text, since all
                    // indexes below refer to `textToSpan`.
                    spannableText = SpannableString(textToSpan)
                }
            }

            val firstToken = searchTokens[0]
            var lastIndex = 0
            while (textToSpan.indexOf(firstToken, lastIndex, true) >= 0) {
                val index = textToSpan.indexOf(firstToken, lastIndex, true)
                spannableText.setSpan(BackgroundColorSpan(highlightColor), index, index + firstToken.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Moving past the match finds non-overlapping occurrences in order.
                lastIndex = index + firstToken.length
            }

            if (searchTokens.size > 1) {
                // Tokens are regex-escaped, and the lookbehind allows a match only after
                // whitespace or at the start, then extends it across word characters, so "run"
                // shades all of "running".
                val regexp = "(?<=\\s|^)(?:" + searchTokens.subList(1, searchTokens.size).joinToString(separator = "|", transform = Regex::escape) + ")\\w*"
                val matches = Regex(regexp, RegexOption.IGNORE_CASE).findAll(textToSpan).toList()
                matches.forEach {
                    // `endInclusive + 1` turns the match's closed range into the span's exclusive
                    // end.
                    spannableText.setSpan(BackgroundColorSpan(highlightColor), it.range.start, it.range.endInclusive + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else if (searchPhrase.isNotEmpty()) {
            var lastIndex = 0
            while (cleanText.indexOf(searchPhrase, lastIndex, true) >= 0) {
                val index = cleanText.indexOf(searchPhrase, lastIndex, true)
                spannableText.setSpan(BackgroundColorSpan(highlightColor), index, index + searchPhrase.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                lastIndex = index + searchPhrase.length
            }
        }
        return spannableText
    }
}
