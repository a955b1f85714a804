/*
 * Feeds article search results from the SearchViewModel's articlesSearchResult live data into the
 * native flow DataProvider machinery. On construction it observes that live data for the lifecycle
 * owner. getData makes a fresh subject and asks the view model for more articles. The observer
 * then pushes the newly appended items into that subject and completes it, or marks the provider
 * at end when nothing new came back. clear detaches the observer, and both references are weak, so
 * once the view model is gone the list queries return empty lists.
 */
package com.evsanor.pressreader.android.publications.adapter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.evsanor.pressreader.android.core.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.vm.SearchViewModel
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference

class SearchResultsArticlesDataProvider(
    service: Service,
    private val lifecycleOwner: WeakReference<LifecycleOwner>,
    private val vm: WeakReference<SearchViewModel?>
) : DataProvider(service) {


    override fun getLoadedData(): List<FlowBlock> {
        // Returns the whole accumulated item list held by the view model, not only the latest
        // page.
        return getViewModelArticles() ?: mutableListOf()
    }

    override fun getLoadedArticles(): List<Article> {
        val articles = getViewModelArticles() ?: return mutableListOf()
        
        return articles
            .asSequence()
            .filterIsInstance<ArticleCardView>()
            .map { it.article }
            .toMutableList()
    }

    override fun reset() {

    }

    private var isAtEnd = false

    private var newArticlesSubject: PublishSubject<List<FlowBlock>>? = null

    override fun getData(): Observable<List<FlowBlock>> {
        // A new subject per call means only the most recent getData subscriber receives the next
        // batch.
        newArticlesSubject = PublishSubject.create()
        vm.get()?.searchMoreArticles()
        return newArticlesSubject!!
    }

    override fun isAtEnd(): Boolean = isAtEnd

    override fun clear() {
        super.clear()
        vm.get()?.articlesSearchResult?.removeObserver(articlesSearchResultObserver)
    }

    override fun getViewType() = "search_article_list"

    private val articlesSearchResultObserver = Observer<Resource<ArticlesSearchResult>> { resource ->
        if (resource is Resource.Loaded) {
            val articlesSearchResult = resource.data
            val articles = articlesSearchResult.items ?: mutableListOf()
            // Only items from startOffset onward are new, so with 30 items and startOffset 20 the
            // batch is items 20..29; startOffset must lie within 0..items.size.
            val newArticles = articles.subList(
                articlesSearchResult.startOffset,
                articles.size
            )
            if (newArticles.isEmpty()) {
                isAtEnd = true
            } else {
                newArticlesSubject?.onNext(
                    newArticles
                )
                // Completing after one emission makes each getData stream deliver exactly one
                // batch.
                newArticlesSubject?.onComplete()
            }
        }
    }

    /**
     * Initializers run in textual order, so this block must stay below
     * articlesSearchResultObserver or a null observer would be registered.
     */
    init {
        lifecycleOwner.get()?.let {
            vm.get()?.articlesSearchResult?.observe(it, articlesSearchResultObserver)
        }
    }

    private fun getViewModelArticles(): List<FlowBlock>? {
        return vm.get()?.articlesSearchResult?.value?.data()?.items
    }
}
