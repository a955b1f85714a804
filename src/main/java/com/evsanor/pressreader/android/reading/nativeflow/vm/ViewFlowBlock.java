/*
 * Base view model for one flow list item: it holds the data block, forwards type and item id to
 * it, and keeps a span size that defaults to 2.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm;

import com.evsanor.pressreader.android.reading.nativeflow.blocks.FlowBlock;

public class ViewFlowBlock {
    private final FlowBlock mData;
    private int mSpanSize = 2;

    public ViewFlowBlock(FlowBlock data) {
        mData = data;
    }

    public FlowBlock getData() {
        return mData;
    }

    public int getType() {
        return mData.getType();
    }

    public long getItemId() {
        return mData.getItemId();
    }

    public int getSpanSize() {
        return mSpanSize;
    }

    public void setSpanSize(int spanSize) {
        mSpanSize = spanSize;
    }
}
