/*
 * A Conductor controller that shows one home-feed section as a category page inside a native
 * smart-flow view. The companion builder packs the section and category name into the arguments
 * Bundle, and the constructor reads them back into fields. On view creation it injects
 * dependencies, gets the view model, inflates the layout and wires a listener for comment and post
 * actions. Only when a section was passed does it set up the flow, show the section and log a page
 * view.
 */
package com.evsanor.pressreader.android.viewcontroller

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.bluelinelabs.conductor.Controller
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot

import javax.inject.Inject

class ArticleCategoryViewController(arguments: Bundle?) : BaseViewController(arguments) {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private lateinit var viewModel: ArticlesViewViewModel

    /**
     * These keys must match the ones written in getInstance. A missing Bundle or key yields null,
     * which skips all flow setup in onCreateView.
     */
    private val homeFeedSection = arguments?.getParcelable<HomeFeedSection>("section")
    private val categoryName = arguments?.getString("categoryName")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // Injection has to run before the next line, which reads the lateinit factory.
        ConductorInjection.component?.let { component -> component.inject(this) }

        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(ArticlesViewViewModel::class.java)

        val view = inflater.inflate(R.layout.newsfeed, container, false)

        val flow = view.findViewById<NativeSmartFlow>(R.id.webview)

        flow.setListener(object : ArticleHtmlWebViewRoot.Listener() {
            // Title-bar and root-open events are ignored here.
            override fun updateTitleBar(titleBar: String, supportMainMenu: Boolean) {

            }

            override fun onRootOpened(m: ArticleHtmlController.Mode) {

            }

            override fun showCommentsView(article: Article) {
                flow.openComments(article)
            }

            override fun showCommentsReply(article: Article, comment: Comment) {
                flow.openCommentReply(article, comment)
            }

            override fun showCreatePost() {
                // Create-post opens on the dialog router, not the main router.
                ServiceLocator.getInstance().navigationController.openCreatePost(dialogRouter)
            }

            override fun onBackPressed() {
                // Back is forwarded to the hosting activity found through the view's context. If
                // none is found, nothing happens.
                NavigationController.getActivity<Activity>(view.context)?.onBackPressed()
            }
        })

        homeFeedSection?.let { section ->
            flow.init(ArticleHtmlController.Mode.Category, view as ViewGroup, SmartFlowViewInitParams(), viewLifecycleOwner, viewModel, router)
            flow.showSection(section, categoryName)
            // For example, a section named Sports logs "/category/Sports".
            ServiceLocator.getInstance().analyticsTracker.pageView("/category/" + section.name)
        }
        return view
    }

    companion object {
        fun getInstance(homeFeedSection: HomeFeedSection, categoryName: String,
                        retainViewMode: Controller.RetainViewMode = Controller.RetainViewMode.RELEASE_DETACH): ArticleCategoryViewController {
            val args = Bundle().apply {
                putParcelable("section", homeFeedSection)
                putString("categoryName", categoryName)
            }
            return ArticleCategoryViewController(args).apply {
                // The default RELEASE_DETACH releases the view when the controller is detached.
                this.retainViewMode = retainViewMode
            }
        }
    }
}
