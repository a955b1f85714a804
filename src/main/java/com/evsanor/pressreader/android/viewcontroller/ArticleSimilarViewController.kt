/*
 * Shows the articles similar to a given one in a NativeSmartFlow running in Similar mode.
 * onCreateView first injects dependencies, then gets an ArticlesViewViewModel from this
 * controller's ViewModelStore through the injected factory. It then attaches a listener,
 * initialises the flow, requests the similar articles and records a page view. The order matters:
 * the factory is usable only after injection, and showSimilar runs only after init.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.layout.Image
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot

import javax.inject.Inject

class ArticleSimilarViewController : BaseViewController {

    /**
     * Filled by ConductorInjection in onCreateView; it must be set before the ViewModelProvider
     * below reads it.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var articlesViewViewModel: ArticlesViewViewModel

    /**
     * Set only by the two-argument constructor; otherwise showSimilar below reads an uninitialised
     * property and throws.
     */
    private lateinit var article: Article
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
        // When the component is null nothing is injected, and the first read of viewModelProvider
        // then throws.
        ConductorInjection.component?.inject(this)

        // Scoped to this controller's viewModelStore, so the model belongs to this controller and
        // not to the activity.
        articlesViewViewModel = ViewModelProvider(
            viewModelStore,
            viewModelProvider
        ).get(ArticlesViewViewModel::class.java)

        val view = inflater.inflate(R.layout.newsfeed, container, false)

        val flow = view.findViewById<NativeSmartFlow>(R.id.webview)
        flow.setListener(object : ArticleHtmlWebViewRoot.Listener() {
            // Back is handled by the host activity, if one can be found from the view's context.
            override fun onBackPressed() {
                NavigationController.getActivity<Activity>(view.context)?.onBackPressed()
            }

            // Comments and replies open inside the same flow, not through a new controller.
            override fun showCommentsView(article: Article) {
                flow.openComments(article)
            }

            override fun showCreatePost() {
                ServiceLocator.getInstance().navigationController.openCreatePost(dialogRouter)
            }

            override fun showCommentsReply(article: Article, comment: Comment) {
                flow.openCommentReply(article, comment)
            }

            // Root-opened and title-bar updates need no handling in this screen.
            override fun onRootOpened(m: ArticleHtmlController.Mode) {
            }

            override fun updateTitleBar(titleBar: String, supportMainMenu: Boolean) {
            }
        })

        // The inflated root is cast to ViewGroup, so the newsfeed layout's root must be a
        // ViewGroup.
        flow.init(
            ArticleHtmlController.Mode.Similar,
            view as ViewGroup,
            SmartFlowViewInitParams(),
            viewLifecycleOwner,
            articlesViewViewModel,
            router
        )

        flow.showSimilar(article)

        // Logs a page view under the similar-articles path each time the view is created.
        ServiceLocator.getInstance().analyticsTracker.run {
            pageView("/similar-articles")
        }

        return view
    }
}
