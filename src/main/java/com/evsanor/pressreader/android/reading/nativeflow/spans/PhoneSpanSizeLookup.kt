/*
 * Tells a GridLayoutManager how many columns each flow item spans on phones, taking the spanSize
 * carried by the adapter's item at that position.
 */
package com.evsanor.pressreader.android.reading.nativeflow.spans

import androidx.recyclerview.widget.GridLayoutManager

import com.evsanor.pressreader.android.reading.nativeflow.views.adapters.FlowAdapter

class PhoneSpanSizeLookup(private val dataset: FlowAdapter) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return dataset.getItemAtPosition(position).spanSize
    }
}
