/*
 * Parcelable result of an issue lookup. It holds a string map of response fields such as title,
 * cid, date and price, plus in-app and bundle products, the service, and flags for supplements,
 * skipping the download and opening when ready. Map fields are parsed on demand: the price
 * accessors fall back to "" or 0 on bad data, while getIssueDate throws. setIapData attaches store
 * details to matching products and drops those with no details. writeToParcel and readFromParcel
 * must keep the same field order.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.ProductDetails;
import com.evsanor.pressreader.android.core.logger.Timber;
import com.evsanor.pressreader.android.core.net.IssueService;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetIssuesResponse implements Parcelable
{
    private HashMap<String, String> mResponseInfo;
    private List<IapProduct> mIapProducts;
    private List<BundleProduct> mBundleProducts;
    private Service mService;
    private boolean mIncludeSupplements;
    private boolean mOpenOnReady;
    private boolean mIsSkipDownload;
    private String mSubscriptionPlanId;

    public GetIssuesResponse(HashMap<String, String> responseInfo, List<IapProduct> iapProducts,
                             List<BundleProduct> mBundleProducts, Service service,
                             boolean includeSupplements, boolean isSkipDownload)
    {
        // Delegates with openOnReady false and no plan id.
        this(responseInfo, iapProducts, mBundleProducts, service, includeSupplements, isSkipDownload, false);
    }

    public GetIssuesResponse(HashMap<String, String> responseInfo, List<IapProduct> iapProducts,
                             List<BundleProduct> mBundleProducts, Service service,
                             boolean includeSupplements,
                             boolean isSkipDownload,
                             boolean openOnReady)
    {
        this(responseInfo,iapProducts,mBundleProducts,service,includeSupplements,isSkipDownload,openOnReady,null);
    }


    public GetIssuesResponse(HashMap<String, String> responseInfo, List<IapProduct> iapProducts,
                             List<BundleProduct> mBundleProducts, Service service,
                             boolean includeSupplements,
                             boolean isSkipDownload,
                             boolean openOnReady,String subscriptionPlanId)
    {
        mResponseInfo = responseInfo;
        // A null product list becomes an empty one, but the bundle list is stored as given and may
        // be null.
        mIapProducts = iapProducts == null ? new LinkedList<>() :iapProducts;
        this.mBundleProducts = mBundleProducts;
        mService = service;
        mIncludeSupplements = includeSupplements;
        mOpenOnReady = openOnReady;
        mIsSkipDownload = isSkipDownload;
        mSubscriptionPlanId = subscriptionPlanId;
    }

    public GetIssuesResponse(){
        // Defaults: empty collections, the primary service, no supplements, and skip download set
        // to true.
        this(new HashMap<>(), new ArrayList<>(), new ArrayList<>(), ServiceLocator.getInstance().getServiceManager().getPrimaryService(), false, true);
    }

    public String getIssueTitle()
    {
        return mResponseInfo.get("issue-title");
    }

    public String getIssueCid()
    {
        return mResponseInfo.get("cid");
    }

    public Date getIssueDate()
    {
        try
        {
            return IssueService.getDateFormat().parse(mResponseInfo.get("date"));
        }
        catch (ParseException e)
        {
            Timber.e("No valid issue data", e);
            // A malformed date is wrapped in an unchecked exception, so callers get no fallback
            // value here.
            throw new RuntimeException(e);
        }
    }

    public boolean isIncludeSupplements()
    {
        return mIncludeSupplements;
    }

    public boolean isOpenOnReady(){
        return mOpenOnReady;
    }

    public void setOpenOnReady(boolean open){
        mOpenOnReady = open;
    }

    public String getIssuePrice()
    {
        try
        {
            // Prefers the server-formatted price. Otherwise the raw price gets two decimals in the
            // default locale, so "4.5" becomes "4.50", or "4,50" where commas are used. A missing
            // or unparsable price gives "".
            String price = mResponseInfo.get("price-formatted");
            if (price == null)
            {
                price = String.format(Locale.getDefault(), "%.2f", Float.parseFloat(mResponseInfo.get("price")));
            }
            return price;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public double getPriceRaw() {
        try {
            // Parses as a float and widens it, so "4.99" returns 4.989999771118164. A missing or
            // bad value returns 0.
            return Float.parseFloat(mResponseInfo.get("price"));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getPriceCurrency() {
        try {
            // HashMap.get returns null for an absent key, so this gives null rather than "".
            return mResponseInfo.get("price-currency");
        } catch (Exception e) {
            return "";
        }
    }

    public List<IapProduct> getIapProducts()
    {
        return mIapProducts;
    }

    public HashMap<String, String> getResponseInfo()
    {
        return mResponseInfo;
    }

    public List<String> getIapProductSkus()
    {
        // SKUs come back in product order, and a null list yields an empty result.
        int count = mIapProducts != null ? mIapProducts.size() : 0;
        List<String> productSkus = new ArrayList<>(count);
        for (int i = 0; i < count; ++i)
        {
            productSkus.add(mIapProducts.get(i).getSku());
        }
        return productSkus;
    }

    public boolean isSkipDownload(){
        return mIsSkipDownload;
    }

    /**
     * Edits the product list in place. Example: with products A and B and details only for A, the
     * list becomes just A, with its details set.
     */
    public void setIapData(Map<String, ProductDetails> productDetailsMap){
        if(mIapProducts != null) {
            Iterator<IapProduct> iterator = mIapProducts.iterator();

            while (iterator.hasNext()) {
                IapProduct iapProduct = iterator.next();
                ProductDetails productDetails = productDetailsMap.get(iapProduct.getSku());
                if (productDetails != null) {
                    iapProduct.setSkuDetails(productDetails);
                } else {
                    iterator.remove();
                }
            }
        }
    }

    public String getSubscriptionPlanId(){
        return mSubscriptionPlanId;
    }

    public void setSubscriptionPlanId(String subscriptionPlanId){
        mSubscriptionPlanId = subscriptionPlanId;
    }


    public void setService(Service service){
        mService = service;
    }

    public Service getService(){
        return mService;
    }

    public List<BundleProduct> getBundleProducts()
    {
        return mBundleProducts;
    }

    public static final Parcelable.Creator<GetIssuesResponse> CREATOR =
            new Parcelable.Creator<GetIssuesResponse>()
            {

                @Override
                public GetIssuesResponse createFromParcel(Parcel source)
                {
                    return readFromParcel(source);
                }

                @Override
                public GetIssuesResponse[] newArray(int size)
                {
                    return new GetIssuesResponse[size];
                }
            };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order: map, in-app products, bundles, service, supplements, skip download, plan
        // id, open on ready. readFromParcel reads in exactly this order.
        dest.writeMap(mResponseInfo);
        dest.writeTypedList(mIapProducts);
        dest.writeTypedList(mBundleProducts);
        dest.writeParcelable(mService, flags);
        // Booleans are written as 1 or 0.
        dest.writeInt(mIncludeSupplements ? 1 : 0);
        dest.writeInt(mIsSkipDownload ? 1 : 0);
        dest.writeString(mSubscriptionPlanId);
        dest.writeInt(mOpenOnReady ? 1:0);
    }

    public static GetIssuesResponse readFromParcel(Parcel in)
    {
        HashMap<String, String> responseInfo = new HashMap<>();
        List<IapProduct> iapProducts = new ArrayList<>();
        List<BundleProduct> bundleProducts = new ArrayList<>();
        in.readMap(responseInfo, HashMap.class.getClassLoader());
        in.readTypedList(iapProducts, IapProduct.CREATOR);
        in.readTypedList(bundleProducts, BundleProduct.CREATOR);
        Service service = in.readParcelable(Service.class.getClassLoader());
        // Only 1 reads back as true; any other value gives false.
        boolean mIncludeSupplements = in.readInt() == 1;
        boolean isSkipDownload = in.readInt() == 1;
        String planId = in.readString();
        boolean openOnReady = in.readInt() == 1;
        return new GetIssuesResponse(responseInfo, iapProducts, bundleProducts, service, mIncludeSupplements, isSkipDownload,openOnReady,planId);
    }

    public void setIapProducts(List<IapProduct> iapProducts) {
        mIapProducts = iapProducts == null ? new LinkedList<>() : iapProducts;
    }

    public void setBundleProducts(List<BundleProduct> mBundleProducts) {
        this.mBundleProducts = mBundleProducts;
    }

    public void updateResponseInfo(HashMap<String, String> data){
        // Overwrites keys that already exist and keeps keys that are absent from data.
        for (String key : data.keySet()){
            mResponseInfo.put(key, data.get(key));
        }
    }
}
