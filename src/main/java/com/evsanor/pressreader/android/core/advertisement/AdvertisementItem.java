package com.evsanor.pressreader.android.core.advertisement;

import android.text.TextUtils;

import org.xml.sax.Attributes;

/**
 * An advertisement image (splash screen, order screen) and where a tap on it leads.
 */
public class AdvertisementItem {

    private final String mImageUrl;
    private final String mLinkUrl;

    public AdvertisementItem(Attributes attributes) {
        mImageUrl = attributes.getValue("url");
        mLinkUrl = attributes.getValue("link");
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    /**
     * An item without an image can't be shown.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mImageUrl);
    }
}
