/*
 * Purchase status of a bundle with a single price, parsed from text through Extensions.parseFloat
 * in the constructor or in setPrice. getPrice returns it, and it is 0 until one of these runs.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import com.evsanor.pressreader.android.utils.misc.Extensions;

public class NonFlexibleBundlePurchaseStatus extends BundlePurchaseStatus {

    public static final String PRICE = "price";

    private float mPrice;

    public NonFlexibleBundlePurchaseStatus() {
    }

    public NonFlexibleBundlePurchaseStatus(String status, String price) {
        mStatus = status;
        mPrice = Extensions.parseFloat(price);
    }

    public void setPrice(String price) {
        mPrice = Extensions.parseFloat(price);
    }

    @Override
    public float getPrice() {
        return mPrice;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }
}
