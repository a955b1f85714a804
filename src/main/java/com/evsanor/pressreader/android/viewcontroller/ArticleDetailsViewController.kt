/*
 * Shows a single article either as a card that keeps the layout's side padding and rounded
 * corners, or, when the popup setting is off, as a flat panel the full width of the screen.
 * onCreateView builds the layout and adds an ArticleDetailsView to it. onAttach then builds a new
 * listener that loads the article and sends links to other articles, similar articles and sections
 * through pageController on this controller's dialogRouter. onDestroyView tears down both the view
 * and the listener. Activity results are passed on to the listener, which is null until onAttach
 * runs with a non-null article.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.core.logger.Timber
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsViewListenerImpl
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

/**
 * Presents article details view
 */
class ArticleDetailsViewController : BaseViewController {
    /**
     * Assigned in onCreateView, and onDestroyView calls destroy on it, so it must be set before
     * the view is torn down.
     */
    lateinit var articleDetailsView: ArticleDetailsView

    /**
     * Rebuilt on every onAttach and cleared on destroy; all callers use a safe call, so
     * page-preview taps and activity results made while it is null are ignored.
     */
    private var articleDetailsViewListener: ArticleDetailsViewListenerImpl? = null

    /**
     * Set only by the two-argument constructor; with the no-argument constructor it stays null and
     * onAttach only logs an error.
     */
    private var article: Article? = null
    private var topImage: Image? = null

    constructor() : super()

    constructor(article: Article, topImage: Image?) : super() {
        this.article = article
        this.topImage = topImage
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.article_view, container, false)

        // Read once per view creation from the app configuration's oemParams.
        val isPopupArticleView = ServiceLocator.getInstance().appConfiguration.oemParams.isPopupArticleView

        // Full-screen case: hides the side padding views, stretches the card to the parent's width
        // and zeroes its vertical margins and corner radius, so it sits edge to edge.
        if (!isPopupArticleView) {
            view.findViewById<View?>(R.id.article_card_view_padding_left)?.visibility = View.GONE
            view.findViewById<View?>(R.id.article_card_view_padding_right)?.visibility = View.GONE

            val cardWrapper = view.findViewById<CardView?>(R.id.article_card_view_wrapper)
            cardWrapper?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            (cardWrapper?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
            (cardWrapper?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
            cardWrapper?.radius = 0f
        }

        // Both toolbars are found in the inflated layout and handed in, and this controller is
        // passed as the view's owner.
        articleDetailsView = ArticleDetailsView(
            container.context,
            null,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.bottom_toolbar),
            this
        )

        val frameLayout = view.findViewById<FrameLayout>(R.id.root_frame_view)
        frameLayout.addView(articleDetailsView)

        // Queued to run on the UI thread after the view has been added to the frame, instead of
        // being set up during inflation.
        articleDetailsView.post {
            articleDetailsView.setupCoordinator(view.findViewById(R.id.toolbar))
        }

        // A tap on the background around the card closes the controller.
        view.findViewById<View?>(R.id.background_view)?.setOnClickListener {
            finish()
        }

        view.findViewById<AnimatedPagePreview?>(R.id.page_preview)?.setOnClickListener {
            articleDetailsViewListener?.showPageView(article)
        }

        return view
    }

    override fun onAttach(view: View) {
        // Destroys any previous listener first, so that attaching again does not leave two
        // listeners active on the same views.
        articleDetailsViewListener?.destroy()
        articleDetailsViewListener = null
        article?.let {
            // The view getters are lambdas, so the views are looked up when they are needed and
            // not when the listener is built.
            articleDetailsViewListener = object : ArticleDetailsViewListenerImpl(
                this,
                { articleDetailsView },
                { view.findViewById(R.id.article_tools_block) },
                null,
                { view.findViewById(R.id.page_preview) }
            ) {
                override fun showArticle(article: Article) {
                    this@ArticleDetailsViewController.pageController.openSingleArticle(this@ArticleDetailsViewController.dialogRouter, article)
                }

                override fun showSimilar(article: Article) {
                    this@ArticleDetailsViewController.pageController.openArticleSimilarArticles(this@ArticleDetailsViewController.dialogRouter, article)
                }

                override fun showSection(section: HomeFeedSection) {
                    this@ArticleDetailsViewController.pageController.openArticleCategory(this@ArticleDetailsViewController.dialogRouter, section)
                }

                // Only the resource state is passed to the details view; the article argument is
                // not used here.
                override fun showTranslationBadge(resource: Resource<Boolean>, article: Article) {
                    this@ArticleDetailsViewController.articleDetailsView.setTranslationBadge(resource)
                }
            }

            // Starts loading the article, with the optional top image, into the views supplied
            // above.
            articleDetailsViewListener?.showArticle(it, topImage)
        } ?: Timber.e(TAG, "Trying to open null article")
    }

    override fun onDestroyView(view: View) {
        // The view is destroyed before the listener, and the listener is cleared so that later
        // results and taps do nothing.
        articleDetailsView.destroy()
        articleDetailsViewListener?.destroy()
        articleDetailsViewListener = null
        super.onDestroyView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class handles the result first, then the listener gets the same request code,
        // result code and data.
        super.onActivityResult(requestCode, resultCode, data)
        articleDetailsViewListener?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "ArticleDetailsViewController"
    }
}
