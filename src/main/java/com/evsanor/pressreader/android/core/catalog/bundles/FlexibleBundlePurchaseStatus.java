/*
 * Purchase status of a flexible bundle, with a full price, a discount and an adjusted price. Each
 * is parsed from text through Extensions.parseFloat, either all at once in the constructor or one
 * at a time through the setters.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import com.evsanor.pressreader.android.utils.misc.Extensions;

public class FlexibleBundlePurchaseStatus extends BundlePurchaseStatus {

    public static final String FULL_PRICE = "full-price";
    public static final String DISCOUNT = "discount";
    public static final String ADJUSTED_PRICE = "adjusted-price";

    private float mFullPrice;
    private float mDiscount;
    private float mAdjustedPrice;

    public FlexibleBundlePurchaseStatus() {

    }

    public FlexibleBundlePurchaseStatus(String status, String fullPrice, String discount, String adjustedPrice) {
        mStatus = status;
        mFullPrice = Extensions.parseFloat(fullPrice);
        mDiscount = Extensions.parseFloat(discount);
        mAdjustedPrice = Extensions.parseFloat(adjustedPrice);
    }

    public void setFullPrice(String price) {
        mFullPrice = Extensions.parseFloat(price);
    }

    public void setDiscount(String discount) {
        mDiscount = Extensions.parseFloat(discount);
    }

    public void setAdjustedPrice(String price) {
        mAdjustedPrice = Extensions.parseFloat(price);
    }

    public float getFullPrice() {
        return mFullPrice;
    }

    public float getDiscount() {
        return mDiscount;
    }

    /**
     * Reports the adjusted price, not the full price, as this purchase's price. After the
     * no-argument constructor it stays 0 until setAdjustedPrice is called.
     */
    @Override
    public float getPrice() {
        return mAdjustedPrice;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }
}
