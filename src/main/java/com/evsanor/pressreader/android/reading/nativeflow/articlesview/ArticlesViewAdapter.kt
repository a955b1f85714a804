/*
 * Presents articles as pages in a RecyclerView, with each page being a FrameLayout that wraps one
 * ArticleDetailsView supplied by the contract. On bind, the adapter first gives the view its
 * article and then calls the contract with the view and its position. Recycling a holder calls
 * destroy on its view. While isPageLocked is true, the adapter reports a single item and binds
 * currentArticle instead of reading the articles list.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

class ArticlesViewAdapter(
    val articles: MutableList<Article> = ArrayList(),
    var isPageLocked: Boolean = false,
    var service: Service?,
    var currentArticle: Article,
    private val mode: ArticleHtmlController.Mode,
    private val articlesViewContract: ArticlesViewContract
) : RecyclerView.Adapter<ArticlesViewAdapter.ArticleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesViewAdapter.ArticleViewHolder {
        return ArticleViewHolder(FrameLayout(parent.context).apply {
            // Each page is as wide as the usable screen, so one article fills one screen width.
            layoutParams = RecyclerView.LayoutParams(
                GlobalConfiguration.getAppUsableScreenSize(context).x, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(articlesViewContract.buildArticleDetailsView())
        })
    }

    // A locked page shows only the current article
    override fun getItemCount(): Int = if (isPageLocked) 1 else articles.size

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        // A locked adapter has one item at position 0, so position is ignored and currentArticle
        // is shown.
        val article = if (isPageLocked) currentArticle else articles[position]
        holder.view.showArticle(article, service, null, article.topImage, mode, null)
        // The contract is called after showArticle, so it receives a view that already holds the
        // bound article.
        articlesViewContract.onBindView(holder.view, position)
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        super.onViewRecycled(holder)
        holder.view.destroy()
    }

    inner class ArticleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * This relies on onCreateViewHolder adding the details view as the only child, at index 0.
         */
        val view = (itemView as FrameLayout).getChildAt(0) as ArticleDetailsView
    }
}
