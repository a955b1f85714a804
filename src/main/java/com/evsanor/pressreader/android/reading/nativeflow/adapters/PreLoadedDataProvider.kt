package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.core.utils.empty
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock

import io.reactivex.Observable

class PreLoadedDataProvider(articles: List<Article>, data: List<FlowBlock>) : DataProvider(null) {
    init {
        mLoadedArticles = articles
        mLoadedData = data
    }

    override fun getData(): Observable<MutableList<FlowBlock>> = Observable.just(mLoadedData)

    override fun getViewType(): String = String.empty

    /**
     * Always at the end, so callers never ask for another page.
     */
    override fun isAtEnd(): Boolean = true

    override fun reset() {

    }

    /**
     * Matches on mLongArticleId and replaces the match in both the article list and the block
     * list.
     */
    override fun updateLoadedArticle(article: Article) {
        mLoadedArticles = mLoadedArticles.map {
            if (it.mLongArticleId == article.mLongArticleId) {
                article
            } else {
                it
            }
        }

        // filterIsInstance keeps only ArticleCardView blocks, so any other block type is removed
        // from mLoadedData by this call, and the matching card is rebuilt around the new article.
        mLoadedData = mLoadedData.filterIsInstance(ArticleCardView::class.java).map {
            if (it.article.mLongArticleId == article.mLongArticleId) {
                ArticleCardView(article)
            } else {
                it
            }
        }
    }
}
