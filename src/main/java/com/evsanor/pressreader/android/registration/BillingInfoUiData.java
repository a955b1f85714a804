/*
 * Parcelable carrier for billing form values keyed by field view id, so they can be passed through
 * a Bundle or Intent.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class BillingInfoUiData implements Parcelable {

    public Map<Integer, String> billingInfoData;

    public BillingInfoUiData(Map<Integer, String> result) {
        billingInfoData = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(billingInfoData);
    }

    public static final Parcelable.Creator<BillingInfoUiData> CREATOR
            = new Parcelable.Creator<BillingInfoUiData>() {
        public BillingInfoUiData createFromParcel(Parcel in) {
            return BillingInfoUiData.readFromParcel(in);
        }

        public BillingInfoUiData[] newArray(int size) {
            return new BillingInfoUiData[size];
        }
    };

    public static BillingInfoUiData readFromParcel(Parcel in) {
        Map<Integer, String> billingInfoData = new HashMap<Integer, String>();
        // readMap fills a new HashMap with what writeMap wrote. The class loader only has to
        // resolve Integer keys and String values, which HashMap's loader covers.
        in.readMap(billingInfoData, HashMap.class.getClassLoader());
        return new BillingInfoUiData(billingInfoData);
    }
}
