/*
 * Flow block carrying a plain string for the debug view type, with no token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

public class DebugString implements FlowBlock {
    private final String string;

    public DebugString(String string) {
        this.string = string;
    }

    @Override
    public long getItemId() {
        // Uses the identity hash, so the id follows the instance, not the text.
        return hashCode();
    }

    public String getString() {
        return string;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_DEBUG;
    }
}
