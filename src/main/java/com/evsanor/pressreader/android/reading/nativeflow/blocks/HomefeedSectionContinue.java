/*
 * Feed block that carries a HomeFeedSection, reports view type 11 and has no token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

public class HomefeedSectionContinue implements FlowBlock {

    private final HomeFeedSection mHomeFeedSection;

    public HomefeedSectionContinue(HomeFeedSection homeFeedSection) {
        mHomeFeedSection = homeFeedSection;
    }

    public HomeFeedSection getHomeFeedSection() {
        return mHomeFeedSection;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public long getItemId() {
        // hashCode is not overridden, so the id is per instance: two blocks for the same section
        // get different ids.
        return hashCode();
    }

    @Override
    public String getToken() {
        return null;
    }
}
