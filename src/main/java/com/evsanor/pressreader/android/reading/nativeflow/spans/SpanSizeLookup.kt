package com.evsanor.pressreader.android.reading.nativeflow.spans

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter

/**
 * The span sizes of a feed grid: one column on phones, columnCount columns on tablets.
 */
fun getSpanSizeLookup(isTablet: Boolean, adapter: FlowAdapter, columnCount: Int): GridLayoutManager.SpanSizeLookup =
    if (isTablet) TabletSpanSizeLookup(adapter, columnCount) else PhoneSpanSizeLookup(adapter)
