/*
 * Holds one purchasable bundle as read-only fields and moves it between Android components through
 * Parcel: writeToParcel and the Parcel constructor write and read the same fields in the same
 * order, and the nested Period does likewise for its value and dimension. The price is kept as the
 * server's text; getPriceRaw and getCurrency both start from cleanPrice, which keeps only digits
 * and dots, and split that text into a number and the remainder.
 */
package com.evsanor.pressreader.android.core.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.utils.misc.Extensions;

/**
 * A bundle that can be bought: a set of titles for a period, as a subscription or once. The price
 * is the server's formatted text (e.g. "$9.99").
 */
public class BundleProduct implements Parcelable {

    /**
     * How far back the bundle reaches: value units of dimension (parsed from "issue-date-to-type").
     */
    public static class Period implements Parcelable {

        public enum PeriodDimension {
            Days, Weeks, Months, Years, Unknown;

            /**
             * Compares the text, ignoring case, with each constant's name and with that name minus
             * its last letter: "week" and "WEEKS" give Weeks, while null or "fortnight" give
             * Unknown.
             */
            static PeriodDimension parse(String value) {
                if (value != null) {
                    for (PeriodDimension dimension : values()) {
                        // "days", "Days" and "day" all give Days.
                        String singular = dimension.name().substring(0, dimension.name().length() - 1);
                        if (dimension.name().equalsIgnoreCase(value) || singular.equalsIgnoreCase(value)) {
                            return dimension;
                        }
                    }
                }
                return Unknown;
            }
        }

        public final int value;
        public final PeriodDimension dimension;

        public Period(int value, String dimension) {
            this.value = value;
            this.dimension = PeriodDimension.parse(dimension);
        }

        protected Period(Parcel in) {
            value = in.readInt();
            // The dimension travels as its ordinal, so this read indexes values() and relies on
            // the writer using the same enum order.
            dimension = PeriodDimension.values()[in.readInt()];
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
            dest.writeInt(dimension.ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Period> CREATOR = new Creator<Period>() {
            @Override
            public Period createFromParcel(Parcel in) {
                return new Period(in);
            }

            @Override
            public Period[] newArray(int size) {
                return new Period[size];
            }
        };
    }

    private final int mId;
    private final String mName;
    private final boolean mIsSubscription;
    private final boolean mIsNonConsumable;
    private final boolean mIsRenewable;
    private final String mPrice;
    private final Period mPeriod;

    public BundleProduct(int id, String name, boolean isSubscription, boolean isNonConsumable, boolean isRenewable, String price, Period period) {
        mId = id;
        mName = name;
        mIsSubscription = isSubscription;
        mIsNonConsumable = isNonConsumable;
        mIsRenewable = isRenewable;
        mPrice = price;
        mPeriod = period;
    }

    protected BundleProduct(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        // Booleans are written as one byte each, 1 or 0; any non-zero byte reads back as true.
        mIsSubscription = in.readByte() != 0;
        mIsNonConsumable = in.readByte() != 0;
        mIsRenewable = in.readByte() != 0;
        mPrice = in.readString();
        // The period was written with writeParcelable, so it is read back with Period's class
        // loader; a null period written there reads back as null.
        mPeriod = in.readParcelable(Period.class.getClassLoader());
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isSubscription() {
        return mIsSubscription;
    }

    public boolean isNonConsumable() {
        return mIsNonConsumable;
    }

    public boolean isRenewable() {
        return mIsRenewable;
    }

    public String getPrice() {
        return mPrice;
    }

    public Period getPeriod() {
        return mPeriod;
    }

    private String cleanPrice() {
        // Removes every run of characters other than digits and dots, keeping the rest in order:
        // "CA$12.99" becomes "12.99", and "1,299.00 kr" becomes "1299.00". A null price gives an
        // empty string instead of failing.
        return mPrice == null ? "" : mPrice.replaceAll("[^\\d.]+", "");
    }

    /**
     * The number in the price text ("CA$12.99" gives 12.99); 0 when there is none.
     */
    public double getPriceRaw() {
        return Extensions.tryParse(cleanPrice(), 0.0);
    }

    /**
     * The price text without its number ("€ 4.99" gives "€"); empty when it can't be told apart.
     */
    public String getCurrency() {
        String cleanPrice = cleanPrice();
        // The number must exist and appear unbroken in the price: for "1,299.00 kr" the cleaned
        // "1299.00" is not found, so the result is empty. With a null price the raw value is 0, so
        // this test returns before mPrice is used.
        if (getPriceRaw() <= 0 || !mPrice.contains(cleanPrice)) {
            return "";
        }
        // Removes every occurrence of the number and trims what is left: "€ 4.99" leaves "€ " and
        // then "€".
        return mPrice.replace(cleanPrice, "").trim();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeByte((byte) (mIsSubscription ? 1 : 0));
        dest.writeByte((byte) (mIsNonConsumable ? 1 : 0));
        dest.writeByte((byte) (mIsRenewable ? 1 : 0));
        dest.writeString(mPrice);
        dest.writeParcelable(mPeriod, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BundleProduct> CREATOR = new Creator<BundleProduct>() {
        @Override
        public BundleProduct createFromParcel(Parcel in) {
            return new BundleProduct(in);
        }

        @Override
        public BundleProduct[] newArray(int size) {
            return new BundleProduct[size];
        }
    };
}
