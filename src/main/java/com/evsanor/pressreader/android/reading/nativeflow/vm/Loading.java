/*
 * Placeholder row with no data block, a full span of 2, and a fixed type and item id of -2.
 */
package com.evsanor.pressreader.android.reading.nativeflow.vm;

public class Loading extends ViewFlowBlock {

    public Loading() {
        super(null);
    }

    @Override
    public int getType() {
        return -2;
    }

    @Override
    public long getItemId() {
        return -2;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
