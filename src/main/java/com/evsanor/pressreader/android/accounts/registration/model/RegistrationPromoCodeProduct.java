/*
 * Holds one product offered for a registration promo code. Prices, discount and currency are kept
 * as the strings they arrive as, and the product kind is reduced to one of three int codes.
 */
package com.evsanor.pressreader.android.accounts.registration.model;

import java.util.ArrayList;

public class RegistrationPromoCodeProduct {

    public static final int UNKNOWN = 0;
    public static final int SUBSCRIPTION = 1;
    public static final int BUNDLE = 2;

    private String mId;
    private String mName;

    private int mType;
    private String mFullPrice;
    private String mDiscount;
    private String mAdjustedPrice;
    private String mCurrency;

    private ArrayList<String> mFlexibleCids;

    public RegistrationPromoCodeProduct(String id, String title, String type, String fullPrice, String discount, String adjustedPrice, String currency) {
        mId = id;
        mName = title;
        mFullPrice = fullPrice;
        mDiscount = discount;
        mAdjustedPrice = adjustedPrice;
        mCurrency = currency;
        // Matching is exact and case-sensitive: "Bundle" maps to BUNDLE, "Subscription" to
        // SUBSCRIPTION, and anything else, such as "bundle", to UNKNOWN. A null type throws
        // NullPointerException.
        if (type.equals("Bundle")) {
            mType = BUNDLE;
        } else if (type.equals("Subscription")) {
            mType = SUBSCRIPTION;
        } else mType = UNKNOWN;
        mFlexibleCids = new ArrayList<>();
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public String getFullPrice() {
        return mFullPrice;
    }

    public String getDiscount() {
        return mDiscount;
    }

    public String getAdjustedPrice() {
        return mAdjustedPrice;
    }

    /**
     * Returns the internal list itself, which starts empty, so callers add flexible cids to it
     * directly.
     */
    public ArrayList<String> getFlexibleCids() {
        return mFlexibleCids;
    }

    public String getCurrency() {
        return mCurrency;
    }
}
