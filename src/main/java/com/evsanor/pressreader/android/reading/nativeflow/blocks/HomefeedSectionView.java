/*
 * Section block of type 10, titled with its HomeFeedSection's title. It keeps the section and
 * inherits SectionView's identity-based id and null token.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

public class HomefeedSectionView extends SectionView {

    private final HomeFeedSection mHomeFeedSection;

    public HomefeedSectionView(HomeFeedSection feedSection) {
        // feedSection must be non-null, because its title is read before the field is set.
        super(feedSection.getTitle());
        mHomeFeedSection = feedSection;
    }

    public HomeFeedSection getHomeFeedSection() {
        return mHomeFeedSection;
    }

    @Override
    public int getType() {
        return 10;
    }
}
