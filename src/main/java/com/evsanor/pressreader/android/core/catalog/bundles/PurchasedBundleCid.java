/*
 * Links one publication cid to a purchased bundle's status, title, issue date range and product
 * name. Static lookups find entries by cid, either across a map of bundle lists or in a plain
 * list, and find a bundle by id in a list of id and date pairs.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchasedBundleCid {
    private String mCid;
    private PurchasedBundleStatus mStatus;

    private String mTitle;

    private String mIssueStartDate;
    private String mIssueEndDate;

    private String mProductName;

    /**
     * Enum.valueOf needs the exact constant name, case included, so a status such as "active"
     * throws IllegalArgumentException and a null status throws NullPointerException.
     */
    public PurchasedBundleCid(String cid, String status) {
        mCid = cid;
        mStatus = PurchasedBundleStatus.valueOf(status);
    }

    public String getCid() {
        return mCid;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public PurchasedBundleStatus getStatus() {
        return mStatus;
    }

    public boolean isActive() {
        return PurchasedBundleStatus.Active == mStatus;
    }

    public void setStatus(PurchasedBundleStatus status) {
        mStatus = status;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getIssueStartDate() {
        return mIssueStartDate;
    }

    public String getIssueEndDate() {
        return mIssueEndDate;
    }

    public void setIssueDates(String issueStartDate, String issueEndDate) {
        mIssueStartDate = issueStartDate;
        mIssueEndDate = issueEndDate;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductName() {
        return mProductName;
    }

    /**
     * @param cid A publication cid.
     * @return A list of bundles that contain given cid.
     */
    public static ArrayList<PurchasedBundleCid> findBundles(HashMap<String, ArrayList<PurchasedBundleCid>> bundleIdToBundleCid,
                                                            String cid) {
        // Scans every list in the map, so a cid stored under several bundle ids yields one entry
        // per occurrence. Entries with a null cid are skipped, and the cid argument itself must be
        // non-null.
        ArrayList<PurchasedBundleCid> bundles = new ArrayList<>();
        for (ArrayList<PurchasedBundleCid> purchasedBundleCids : bundleIdToBundleCid.values()) {
            for (PurchasedBundleCid purchasedBundleCid : purchasedBundleCids) {
                if (cid.equals(purchasedBundleCid.getCid())) {
                    bundles.add(purchasedBundleCid);
                }
            }
        }

        return bundles;
    }

    /**
     * Returns the first entry whose cid equals the argument, or null when none does or the list is
     * empty. Each entry's cid must be non-null.
     */
    public static PurchasedBundleCid find(List<PurchasedBundleCid> purchasedBundleCids,
                                          String cid) {
        for (PurchasedBundleCid purchasedBundleCid : purchasedBundleCids) {
            if (purchasedBundleCid.getCid().equals(cid)) {
                return purchasedBundleCid;
            }
        }

        return null;
    }

    public static boolean contains(List<PurchasedBundleCid> purchasedBundleCids,
                                   String cid) {
        return find(purchasedBundleCids, cid) != null;
    }

    /**
     * Returns the first pair whose first element equals bundleId, or null; the Date part plays no
     * role in the match.
     */
    public static Pair<String, Date> find(ArrayList<Pair<String, Date>> purchasedBundles, String bundleId) {
        for (Pair<String, Date> pair : purchasedBundles) {
            if (pair.first.equals(bundleId)) {
                return pair;
            }
        }

        return null;
    }

    public static boolean contains(ArrayList<Pair<String, Date>> purchasedBundles, String bundleId) {
        return find(purchasedBundles, bundleId) != null;
    }
}
