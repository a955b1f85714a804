/*
 * Holds one bundle's status for a user, built either from a bundle id and a free-trial flag or
 * from a bundle id, a user bundle id and an issue date range, and filters lists of these by the id
 * pair.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import java.util.ArrayList;
import java.util.List;

public class BundleStatus {
    private boolean mIsFreeTrialBundle;
    private String mBundleId;

    private String mUserBundleId;
    private String mIssueStarDate;
    private String mIssueEndDate;

    /**
     * Stays 0 until setEndDate is called, because neither constructor sets it.
     */
    private long mEndDate;

    private String mProductName;

    public BundleStatus(String bundleId, boolean isFreeTrialBundle) {
        mBundleId = bundleId;
        mIsFreeTrialBundle = isFreeTrialBundle;
    }

    public BundleStatus(String bundleId, String userBundleId, String issueStarDate, String issueEndDate) {
        mBundleId = bundleId;
        mUserBundleId = userBundleId;
        mIssueStarDate = issueStarDate;
        mIssueEndDate = issueEndDate;
    }

    public String getProductName() {
        return mProductName;
    }

    public boolean isFreeTrialBundle() {
        return mIsFreeTrialBundle;
    }

    public void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public String getBundleId() {
        return mBundleId;
    }

    public String getUserBundleId() {
        return mUserBundleId;
    }

    public String getIssueStarDate() {
        return mIssueStarDate;
    }

    public String getIssueEndDate() {
        return mIssueEndDate;
    }

    /**
     * Returns, in list order, every status whose bundle id and user bundle id both equal the
     * arguments. Statuses from the free-trial constructor have a null user bundle id, so they
     * never match. Each element's bundle id must be non-null, and an empty list gives an empty
     * result.
     */
    public static List<BundleStatus> find(List<BundleStatus> bundleStatuses,
                                          String bundleId, String userBundleId) {
        List<BundleStatus> results = new ArrayList<>();
        for (BundleStatus bundleStatus : bundleStatuses) {
            if (bundleStatus.getBundleId().equals(bundleId)
                    && bundleStatus.getUserBundleId() != null
                    && bundleStatus.getUserBundleId().equals(userBundleId)) {
                results.add(bundleStatus);
            }
        }

        return results;
    }
}
