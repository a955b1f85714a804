/*
 * A provider that gives one empty block list and always reports itself at the end, so paging stops
 * after the first request. It has no view type and nothing to reset.
 */
package com.evsanor.pressreader.android.reading.nativeflow.adapters

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock
import io.reactivex.Observable

class EmptyDataProvider(service: Service) : DataProvider(service) {
    override fun getData(): Observable<List<FlowBlock>> {
        return Observable.just(mutableListOf())
    }

    override fun reset() {
    }

    override fun getViewType(): String {
        return ""
    }

    override fun isAtEnd(): Boolean = true

}
