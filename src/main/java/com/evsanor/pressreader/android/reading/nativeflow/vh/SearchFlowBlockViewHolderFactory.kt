/*
 * Chooses search-specific view holders for section headers and article view types, picking the
 * tablet or phone article layout from isTablet, and passes every other view type to the base
 * factory.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vh

import android.view.ViewGroup

class SearchFlowBlockViewHolderFactory(val isTablet: Boolean) : FlowBlockViewHolderFactory() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): FlowItemViewHolder<*> {
        when (viewType) {
            1 -> {
                return SectionHeaderBlockViewHolder.create(parent)
            }

            // article view types are shown with the search article layout
            2, in 101..106 -> {
                return if (isTablet) {
                    SearchTabletArticleViewHolder.create(parent)
                } else {
                    SearchPhoneArticleViewHolder.create(parent)
                }
            }
            else -> return super.createViewHolder(parent, viewType)
        }

    }
}
