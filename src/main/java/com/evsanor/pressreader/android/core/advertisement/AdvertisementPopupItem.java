package com.evsanor.pressreader.android.core.advertisement;

import com.evsanor.pressreader.android.utils.misc.Extensions;

import org.xml.sax.Attributes;

/**
 * A web advertisement shown in a panel at a screen edge, opened after a delay for a while (the
 * "item" elements of the popup-banner answers; times in ms, the panel's side in pixels).
 */
public class AdvertisementPopupItem {

    private final AlignmentEnum mAlignment;
    private final int mSideLength;
    private final long mTimeOpening;
    private final long mDuration;
    private final String mPortraitUrl;
    private final String mLandscapeUrl;

    public AdvertisementPopupItem(Attributes attributes) {
        mAlignment = AlignmentEnum.parse(attributes.getValue("alignment"));
        mSideLength = Extensions.tryParse(attributes.getValue("side-length"), 0);
        mTimeOpening = Extensions.tryParse(attributes.getValue("time-opening"), 0L);
        mDuration = Extensions.tryParse(attributes.getValue("duration"), 0L);
        mPortraitUrl = attributes.getValue("portrait-url");
        mLandscapeUrl = attributes.getValue("landscape-url");
    }

    public AlignmentEnum getAlignment() {
        return mAlignment;
    }

    public int getSideLength() {
        return mSideLength;
    }

    public long getTimeOpening() {
        return mTimeOpening;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getPortraitUrl() {
        return mPortraitUrl;
    }

    public String getLandscapeUrl() {
        return mLandscapeUrl;
    }
}
