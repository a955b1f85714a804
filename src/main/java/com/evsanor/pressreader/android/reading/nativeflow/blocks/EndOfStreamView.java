/*
 * Block closing a stream: every instance reports item id 6 and has no token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

public class EndOfStreamView implements FlowBlock {
    @Override
    public long getItemId() {
        return 6;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_END_OF_STREAM;
    }
}
