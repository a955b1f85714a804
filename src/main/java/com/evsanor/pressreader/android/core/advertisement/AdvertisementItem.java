package com.evsanor.pressreader.android.core.advertisement;

import android.text.TextUtils;

import org.xml.sax.Attributes;

/**
 * An advertisement image (splash screen, order screen).
 */
public class AdvertisementItem {

    private final String mImageUrl;

    public AdvertisementItem(Attributes attributes) {
        mImageUrl = attributes.getValue("url");
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * An item without an image can't be shown.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mImageUrl);
    }
}
