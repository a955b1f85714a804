/*
 * Builds this screen's view. It injects dependencies, takes the articles view model from the
 * controller's own ViewModelStore, inflates the layout and sets up the flow view in bookmarks
 * mode. Comment requests from the flow are sent back into the same flow, and back goes to the
 * hosting activity. A collection is handed to the flow only when one was passed in.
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
import com.evsanor.pressreader.android.di.ConductorInjection
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.navigation.NavigationController
import com.evsanor.pressreader.android.reading.SmartFlowViewInitParams
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesViewViewModel
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.Comment
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot

import javax.inject.Inject

/**
 * Shows one bookmark collection in the text flow (bookmarks mode), the primary account's when no
 * collection is given.
 */
class CollectionViewController(private val collection: Collection?) : BaseViewController(null) {

    // Conductor requires a no-argument constructor to restore the screen; a restored screen has no
    // collection, so it shows all bookmarks.
    constructor() : this(null)

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Injection must come first, because the next line reads the lateinit factory, which throws if
     * it was never set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        ConductorInjection.component?.inject(this)
        // The store belongs to the controller and is cleared only in onDestroy, so the view model
        // outlives view recreation.
        val viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(ArticlesViewViewModel::class.java)

        val view = inflater.inflate(R.layout.newsfeed, container, false)
        val flow = view.findViewById<NativeSmartFlow>(R.id.webview)
        flow.setListener(object : ArticleHtmlWebViewRoot.Listener() {
            override fun showCommentsView(article: Article) {
                flow.openComments(article)
            }

            override fun showCommentsReply(article: Article, comment: Comment) {
                flow.openCommentReply(article, comment)
            }

            override fun onBackPressed() {
                NavigationController.getActivity<Activity>(view.context)?.onBackPressed()
            }
        })
        // The inflated root must be a ViewGroup for this cast. viewLifecycleOwner ties the flow's
        // observers to this view, not to the controller.
        flow.init(ArticleHtmlController.Mode.Bookmarks, view as ViewGroup, SmartFlowViewInitParams(), viewLifecycleOwner, viewModel, router)
        collection?.let {
            // The profile id is null when there is no primary service.
            flow.showCollections(ServiceLocator.getInstance().serviceManager.primaryService?.userProfileId, null, it)
        }
        return view
    }
}
