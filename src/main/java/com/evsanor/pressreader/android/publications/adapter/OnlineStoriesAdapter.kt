/*
 * Shows online stories in a flow list under one section header titled with the collection name.
 * The header goes into mData before loadMore runs, so every later item sits after it. Both the
 * position lookup and the data clearing use the one-cell header count to keep the header in place.
 */
package com.evsanor.pressreader.android.publications.adapter

import com.evsanor.pressreader.android.core.layout.Article
import com.evsanor.pressreader.android.di.ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.adapters.DataProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderBlock
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowListener
import com.evsanor.pressreader.android.reading.nativeflow.vh.FlowItemViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vh.SectionHeaderBlockViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.nativeflow.vm.ViewFlowBlock
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlController

class OnlineStoriesAdapter(
        provider: DataProvider,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        listener: FlowListener,
        private val collectionName: String)
    : FlowAdapter(provider, ServiceLocator.getInstance().onlineStoriesViewHolderFactory, listener, null, articlePreviewLayoutManager, ArticleHtmlController.Mode.TopNews, false, {}, {}, null) {

    // Counts the leading cells that are not articles, which is only the header added in init.
    val fixedCellsBeforeArticles = 1

    init {
        mData.add(ViewFlowBlock(SectionHeaderBlock(SectionHeaderBlock.SectionType.RSS)))
        loadMore()
    }

    // Shifts the position super reports past the header, so 0 becomes 1.
    override fun getArticlePosition(article: Article): Int = fixedCellsBeforeArticles + super.getArticlePosition(article)

    override fun clearData() {

        // Removes items from the end down to index 1 and keeps the header. Going backwards keeps
        // the remaining indexes valid, and when only the header is present the range is empty.
        for (i in mData.lastIndex downTo fixedCellsBeforeArticles)
            mData.removeAt(i)
    }

    override fun onBindViewHolder(holder: FlowItemViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // After normal binding, the header's dividers are hidden and its title is set to
        // collectionName.
        if (holder is SectionHeaderBlockViewHolder) {
            holder.setTopDividerVisible(false)
            holder.setBottomDividerVisible(false)
            holder.setTitleText(collectionName)
        }
    }
}
