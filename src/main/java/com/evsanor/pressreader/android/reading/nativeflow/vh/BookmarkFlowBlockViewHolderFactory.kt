package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.ViewGroup

import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.BookmarkOneImageViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.vh.articlelayouts.threeColumn.BookmarkViewHolder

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
                1 -> return SectionHeaderBlockViewHolder.create(parent)
            }

            // Other types are built by the base factory. Types 2 and 101–106 are then marked as
            // bookmarked.
            return super.createViewHolder(parent, viewType).apply {
                // Article view types get the bookmarked state
                when (viewType) {
                    101,
                    102,
                    103,
                    104,
                    105,
                    106 -> this.bindBookmarked()
                    2 -> this.bindBookmarked()
                }
            }
        }
    }

    class TabletBookmarkFlowBlockViewHolderFactory : FlowBlockViewHolderFactory() {

        override fun createViewHolder(parent: ViewGroup, viewType: Int): FlowItemViewHolder<*> {
            // Tablet swaps in its own holders: type 8 becomes a bookmark page set, 104 uses the
            // one-image layout, and the other article types use the plain bookmark layout. Any
            // type not listed falls through to the base factory.
            when (viewType) {
                1 -> return SectionHeaderBlockViewHolder.create(parent)
                8 -> return BookmarksPageSetViewHolder.create(parent)
                2,
                101,
                102,
                103,
                105,
                106 -> return BookmarkViewHolder.create(parent).apply { bindBookmarked() }
                104 -> return BookmarkOneImageViewHolder.create(parent).apply { bindBookmarked() }
            }

            return super.createViewHolder(parent, viewType)
        }
    }
}
