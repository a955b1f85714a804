/*
 * On tablets, gives article, page-set and loading-placeholder blocks one grid column and makes
 * every other block span all columns, so the former tile side by side while the rest fill a row.
 */
package com.evsanor.pressreader.android.reading.nativeflow.spans

import androidx.recyclerview.widget.GridLayoutManager

import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter
import com.evsanor.pressreader.android.reading.nativeflow.vm.ArticleViewBlock
import com.evsanor.pressreader.android.reading.nativeflow.vm.LoadingPlaceholder
import com.evsanor.pressreader.android.reading.nativeflow.vm.PageSetViewFlowBlock

class TabletSpanSizeLookup(private val dataset: FlowAdapter, private val columnCount: Int) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val flowBlock = dataset.getItemAtPosition(position)
        // For example, with columnCount 3 an article block returns 1 and any other block type
        // returns 3.
        return if (flowBlock is ArticleViewBlock || flowBlock is PageSetViewFlowBlock || flowBlock is LoadingPlaceholder) 1 else columnCount
    }
}
