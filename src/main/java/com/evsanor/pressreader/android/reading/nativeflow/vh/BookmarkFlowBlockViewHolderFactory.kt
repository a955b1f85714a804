package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.ViewGroup

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.BookmarkOneImageViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.BookmarkViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock

class BookmarkFlowBlockViewHolderFactory {

    companion object {

        /**
         * GlobalConfiguration.isTablet picks the tablet or phone factory.
         */
        fun create(): FlowBlockViewHolderFactory =
                if (GlobalConfiguration.isTablet()) {
                    TabletBookmarkFlowBlockViewHolderFactory()
                } else {
                    PhoneBookmarkFlowBlockViewHolderFactory()
                }
    }

    class PhoneBookmarkFlowBlockViewHolderFactory : FlowBlockViewHolderFactory() {

        override fun createViewHolder(parent: ViewGroup, viewType: Int): FlowItemViewHolder<*> {
            when (viewType) {
                // Section headers bypass the base factory entirely.
                FlowBlock.TYPE_SECTION -> return SectionHeaderBlockViewHolder.create(parent)
            }

            // Other types are built by the base factory. Article types are then marked as
            // bookmarked.
            return super.createViewHolder(parent, viewType).apply {
                // Article view types get the bookmarked state
                when (viewType) {
                    ArticleViewBlock.TYPE_ARTICLE_ANCHOR,
                    ArticleViewBlock.TYPE_ARTICLE_SMALL,
                    ArticleViewBlock.TYPE_ARTICLE_COMPACT,
                    ArticleViewBlock.TYPE_ARTICLE_COMPACT_IMAGE,
                    ArticleViewBlock.TYPE_ARTICLE_INVERT,
                    ArticleViewBlock.TYPE_ARTICLE_INNER -> this.bindBookmarked()
                    FlowBlock.TYPE_ARTICLE -> this.bindBookmarked()
                }
            }
        }
    }

    class TabletBookmarkFlowBlockViewHolderFactory : FlowBlockViewHolderFactory() {

        override fun createViewHolder(parent: ViewGroup, viewType: Int): FlowItemViewHolder<*> {
            // Tablet swaps in its own holders: a bookmarked page set becomes a bookmark page set,
            // the compact image article uses the one-image layout, and the other article types use
            // the plain bookmark layout. Any type not listed falls through to the base factory.
            when (viewType) {
                FlowBlock.TYPE_SECTION -> return SectionHeaderBlockViewHolder.create(parent)
                FlowBlock.TYPE_BOOKMARKED_PAGE_SET -> return BookmarksPageSetViewHolder.create(parent)
                FlowBlock.TYPE_ARTICLE,
                ArticleViewBlock.TYPE_ARTICLE_ANCHOR,
                ArticleViewBlock.TYPE_ARTICLE_SMALL,
                ArticleViewBlock.TYPE_ARTICLE_COMPACT,
                ArticleViewBlock.TYPE_ARTICLE_INVERT,
                ArticleViewBlock.TYPE_ARTICLE_INNER -> return BookmarkViewHolder.create(parent).apply { bindBookmarked() }
                ArticleViewBlock.TYPE_ARTICLE_COMPACT_IMAGE -> return BookmarkOneImageViewHolder.create(parent).apply { bindBookmarked() }
            }

            return super.createViewHolder(parent, viewType)
        }
    }
}
