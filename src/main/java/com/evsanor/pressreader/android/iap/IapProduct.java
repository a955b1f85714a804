/*
 * Holds one in-app billing product: catalog flags set at construction, plus price, currency, title
 * and the Play Billing ProductDetails filled in later by setSkuDetails. The class is Parcelable,
 * but only name, SKU, the three constructor flags, the subscription start date and the bundle ID
 * cross a parcel. Price, currency, the Google-subscription flag and ProductDetails are lost on the
 * way and must be set again through setSkuDetails. A null start date travels as -1 and is read
 * back as null.
 */
package com.evsanor.pressreader.android.iap;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.ProductDetails;
import com.evsanor.pressreader.android.utils.misc.Extensions;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IapProduct implements Parcelable {

    private String mName;
    private String mSku;
    private boolean mIsSubscription;
    /**
     * Set only by setSkuDetails, from whether Play reports subscription offers; it stays false
     * until then.
     */
    private boolean mIsGoogleSubscription;
    private boolean mNonConsumable;
    private boolean mRenewable;
    private String mProductPrice;
    private Date mSubscriptionStartDate;
    private String mInternalBundleId;
    /**
     * Price in currency units derived from the micros amount; it stays 0 until setSkuDetails runs.
     */
    private double mPriceRaw = 0;
    private String mCurrency = "";
    private ProductDetails mSkuDetails;

    /**
     * subscriptionStartDays counts back from now: for a subscription given "30", the start date is
     * 30 days before the current time, and "-5" would give a date 5 days ahead. A
     * non-subscription, null or empty text, or a parsed value of -1 leaves the start date null.
     */
    public IapProduct(String name, String sku, boolean isSubscription, boolean nonConsumable, boolean renewable, String subscriptionStartDays, String internalBundleId) {
        mName = name;
        mSku = sku;
        mIsSubscription = isSubscription;
        mNonConsumable = nonConsumable;
        mRenewable = renewable;
        mInternalBundleId = internalBundleId;

        if (isSubscription && !Extensions.isNullOrEmpty(subscriptionStartDays)) {
            int days = Extensions.tryParse(subscriptionStartDays, -1);
            if (days != -1) {
                try {
                    Calendar startDateCalendar = Calendar.getInstance();
                    startDateCalendar.add(Calendar.DAY_OF_MONTH, -days);
                    mSubscriptionStartDate = startDateCalendar.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes the start date as given, null included; readFromParcel uses this form, so a restored
     * date is not recomputed from a day count.
     */
    public IapProduct(String name, String sku, boolean isSubscription, boolean nonConsumable, boolean renewable, Date subscriptionStartDate, String internalBundleId) {
        mName = name;
        mSku = sku;
        mIsSubscription = isSubscription;
        mNonConsumable = nonConsumable;
        mRenewable = renewable;
        mSubscriptionStartDate = subscriptionStartDate;
        mInternalBundleId = internalBundleId;
    }

    public String getName() {
        return mName;
    }

    public String getSku() {
        return mSku;
    }

    public boolean isSubscription() {
        return mIsSubscription;
    }

    public boolean isGoogleSubscription() {
        return mIsGoogleSubscription;
    }

    private void setIsGoogleSubscription(boolean isGoogleSub) {
        mIsGoogleSubscription = isGoogleSub;
    }

    public boolean isNonConsumable() {
        return mNonConsumable;
    }

    public boolean isRenewable() {
        return mRenewable;
    }

    public Date getSubscriptionStartDate() {
        return mSubscriptionStartDate;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(String productPrice) {
        this.mProductPrice = productPrice;
    }

    public double getPriceRaw() {
        return mPriceRaw;
    }

    public void setPriceRaw(double mPriceRaw) {
        this.mPriceRaw = mPriceRaw;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getInternalBundleId() {
        return mInternalBundleId;
    }

    /**
     * Reverses the -1 sentinel that writeToParcel writes for a missing start date.
     */
    private static Date readDateLong(long millis) {
        if (millis == -1)
            return null;
        return new Date(millis);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field. Each boolean arrives as an int, and only 1 counts as true.
     */
    public static IapProduct readFromParcel(Parcel in) {
        String name = in.readString();
        String sku = in.readString();
        boolean isSubscription = in.readInt() == 1;
        boolean isNonConsumable = in.readInt() == 1;
        boolean isRenewableFlag = in.readInt() == 1;
        Date subscriptionStart = readDateLong(in.readLong());
        String bundleId = in.readString();

        IapProduct result = new IapProduct(name, sku, isSubscription, isNonConsumable, isRenewableFlag, subscriptionStart, bundleId);
        return result;
    }

    public static final Parcelable.Creator<IapProduct> CREATOR = new Parcelable.Creator<IapProduct>() {
        public IapProduct createFromParcel(Parcel in) {
            return IapProduct.readFromParcel(in);
        }

        public IapProduct[] newArray(int size) {
            return new IapProduct[size];
        }
    };




    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are written as 1 or 0 and a null date as -1, matching what readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mSku);
        dest.writeInt(mIsSubscription ? 1 : 0);
        dest.writeInt(mNonConsumable ? 1 : 0);
        dest.writeInt(mRenewable ? 1 : 0);
        dest.writeLong(mSubscriptionStartDate == null ? -1 : mSubscriptionStartDate.getTime());
        dest.writeString(mInternalBundleId);
    }

    public void setSkuDetails(ProductDetails skuDetails) {
        mSkuDetails = skuDetails;

        List<ProductDetails.SubscriptionOfferDetails> subscriptionsOfferDetails = skuDetails.getSubscriptionOfferDetails();
        // A product counts as a Google subscription when Play returns at least one subscription
        // offer; a null or empty list falls through to the one-time purchase branch.
        final boolean isGoogleSubscription = !(subscriptionsOfferDetails == null || subscriptionsOfferDetails.isEmpty());

        setIsGoogleSubscription(isGoogleSubscription);
        if (isGoogleSubscription) {
            // Only the first offer is used, and within it only the last pricing phase in its list.
            ProductDetails.SubscriptionOfferDetails subscriptionOffer = subscriptionsOfferDetails.get(0);
            List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOffer.getPricingPhases().getPricingPhaseList();
            ProductDetails.PricingPhase price = pricingPhaseList.get(pricingPhaseList.size() - 1);

            setProductPrice(price.getFormattedPrice());
            // The store title replaces the name given to the constructor.
            setName(skuDetails.getTitle());
            // Micros are divided by one million as a float, so 4,990,000 micros gives about 4.99,
            // and the stored double can carry float rounding.
            setPriceRaw(price.getPriceAmountMicros() / 1000000f);
            setCurrency(price.getPriceCurrencyCode());
        } else {
            // Reached for every product without subscription offers, and it reads the one-time
            // offer details right away.
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
            setProductPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
            setName(skuDetails.getTitle());
            setPriceRaw(oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000f);
            setCurrency(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
        }
    }

    public ProductDetails getSkuDetails() {
        return mSkuDetails;
    }

}
