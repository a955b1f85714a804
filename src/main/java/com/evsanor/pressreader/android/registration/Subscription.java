/*
 * Carries one subscription offer's display values as plain strings, plus four flags and an
 * optional promo campaign. Instances are filled through setters or rebuilt from an Android Parcel.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order, and
 * CREATOR is the hook Android uses to rebuild instances. The price helpers strip the price text
 * down to digits and dots. That stripped text is parsed for the free check and the raw value, or
 * removed from the full text to leave a currency label. getFormatterString fills price and promo
 * placeholders into a template the caller supplies.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.utils.misc.Extensions;
import com.evsanor.pressreader.android.utils.misc.StringFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Subscription implements Parcelable {

    private String mId;
    private String mName;

    private String mPrice;
    private String mIssueBalance;
    private String mAdditionalIssuesPrice;
    private String mAlerts;
    private String mBackIssues;
    private String mAutoDownloads;
    private String mReadingMap;

    private boolean mIsFeatured;
    private boolean mIsPopular;
    private boolean mAutoRenewed;
    private boolean mPrintSubscription;
    private PromoCampaign mPromoCampaign;

    /**
     * Reads fields in exactly the order writeToParcel writes them: nine strings, four flag bytes,
     * then the campaign. Adding or reordering a field on only one side shifts every later read. A
     * non-zero byte means true. The campaign is read with its own class loader so its Parcelable
     * type can be resolved.
     */
    protected Subscription(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mPrice = in.readString();
        mIssueBalance = in.readString();
        mAdditionalIssuesPrice = in.readString();
        mAlerts = in.readString();
        mBackIssues = in.readString();
        mAutoDownloads = in.readString();
        mReadingMap = in.readString();
        mIsFeatured = in.readByte() != 0;
        mIsPopular = in.readByte() != 0;
        mAutoRenewed = in.readByte() != 0;
        mPrintSubscription = in.readByte() != 0;
        mPromoCampaign = in.readParcelable(PromoCampaign.class.getClassLoader());
    }

    /**
     * The order here is the contract for the Parcel constructor. Booleans go out as bytes 1 and 0,
     * and the campaign, which may be null, is written last with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mPrice);
        dest.writeString(mIssueBalance);
        dest.writeString(mAdditionalIssuesPrice);
        dest.writeString(mAlerts);
        dest.writeString(mBackIssues);
        dest.writeString(mAutoDownloads);
        dest.writeString(mReadingMap);
        dest.writeByte((byte) (mIsFeatured ? 1 : 0));
        dest.writeByte((byte) (mIsPopular ? 1 : 0));
        dest.writeByte((byte) (mAutoRenewed ? 1 : 0));
        dest.writeByte((byte) (mPrintSubscription ? 1 : 0));
        dest.writeParcelable(mPromoCampaign, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public void setIssueBalance(String issueBalance) {
        mIssueBalance = issueBalance;
    }

    public void setAdditionalIssuesPrice(String additionalIssuesPrice) {
        mAdditionalIssuesPrice = additionalIssuesPrice;
    }

    public void setAlerts(String alerts) {
        mAlerts = alerts;
    }

    public void setBackIssues(String backIssues) {
        mBackIssues = backIssues;
    }

    public void setAutoDownloads(String autoDownloads) {
        mAutoDownloads = autoDownloads;
    }

    public void setReadingMap(String readingMap) {
        mReadingMap = readingMap;
    }

    public void setFeatured(boolean featured) {
        mIsFeatured = featured;
    }

    public void setPopular(boolean popular) {
        mIsPopular = popular;
    }

    public Subscription() {
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getIssueBalance() {
        return mIssueBalance;
    }

    public String getAdditionalIssuesPrice() {
        return mAdditionalIssuesPrice;
    }

    public String getAlerts() {
        return mAlerts;
    }

    public String getBackIssues() {
        return mBackIssues;
    }

    public String getAutoDownloads() {
        return mAutoDownloads;
    }

    public String getReadingMap() {
        return mReadingMap;
    }

    /**
     * Counts as free only when the stripped price parses to exactly zero. For example, "$0.00"
     * becomes "0.00", which gives 0.
     */
    public boolean isFreeSubscription() {
        return parsePrice(mPrice) == 0;
    }

    public boolean isFeatured() {
        return mIsFeatured;
    }

    public boolean isPopular() {
        return mIsPopular;
    }

    /**
     * The default handed to tryParse here is -1, while getPriceRaw hands 0.0. Only a result of
     * exactly 0 makes isFreeSubscription report free. A null price string throws on replaceAll.
     */
    private double parsePrice(String priceString) {
        priceString = priceString.replaceAll("[^\\d.]+", "");
        return Extensions.tryParse(priceString, -1d);
    }

    /**
     * Removes every run of characters that is not a digit or a dot. For example, "$1,299.00"
     * becomes "1299.00", because the comma is dropped along with the sign.
     */
    private String cleanPrice() {
        return mPrice.replaceAll("[^\\d.]+", "");
    }

    /**
     * Return only numbers without currency sign
     */
    public double getPriceRaw(){
        // Parses the stripped price with 0.0 as the default argument. Thousands separators are
        // already gone, so "$1,299.00" yields 1299.0.
        return Extensions.tryParse(cleanPrice(), 0.0);
    }

    /**
     * Return currency view parsed price
     */
    public String getCurrency(){
        // The label is whatever remains once the stripped number is cut out of the original text.
        // For example, "$9.99" strips to "9.99" and leaves "$", and "9.99 USD" leaves "USD".
        double rawPrice = getPriceRaw();
        String cleanPrice = cleanPrice();
        // Returns empty when the price is not positive, or when the stripped digits no longer
        // appear as one piece in the original. For example, "$1,299.00" strips to "1299.00", which
        // "$1,299.00" does not contain, so no label is returned.
        if (rawPrice <= 0 || !mPrice.contains(cleanPrice)) {
            return "";
        }
        else {
            return mPrice.replace(cleanPrice, "").trim();
        }
    }

    public void setPromoCampaign(PromoCampaign promoCampaign) {
        this.mPromoCampaign = promoCampaign;
    }

    public PromoCampaign getPromoCampaign() {
        return this.mPromoCampaign;
    }

    public void setAutoRenewed(boolean isAutoRenewed) {
        mAutoRenewed = isAutoRenewed;
    }

    public boolean getAutoRenewed() {
        return mAutoRenewed;
    }

    public void setPrintSubscription(boolean isPrintSubscription) {
        mPrintSubscription = isPrintSubscription;
    }

    public boolean getPrintSubscription() {
        return mPrintSubscription;
    }

    /**
     * Builds a placeholder map of {price}, {duration} and {start_date} and passes it with the
     * template to StringFormatter.format. Without a campaign, both promo placeholders map to empty
     * strings.
     */
    public String getFormatterString(String string) {
        PromoCampaign promoCampaign = getPromoCampaign();
        HashMap<String, String> values = new HashMap<>();

        values.put("{price}", getPrice());
        if (promoCampaign != null) {
            // The start date is today plus the campaign's duration in days, formatted with the
            // device locale. For example, a 30-day campaign gives the date 30 days from now, as in
            // "d MMM yyyy".
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, promoCampaign.getDuration());

            values.put("{duration}", String.valueOf(promoCampaign.getDuration()));
            values.put("{start_date}", new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(calendar.getTime()));
        } else {
            values.put("{duration}", "");
            values.put("{start_date}", "");
        }

        return StringFormatter.format(string, values);
    }

    /**
     * Android uses this static field to rebuild Subscription objects and arrays from a Parcel.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
