/*
 * Block for an empty search result, with the fixed id 0 and no token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

public class EmptyResultView implements FlowBlock {

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_SEARCH_NOTHING;
    }

}
