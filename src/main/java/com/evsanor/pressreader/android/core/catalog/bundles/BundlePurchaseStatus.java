package com.evsanor.pressreader.android.core.catalog.bundles;

/**
 * The server's answer to a bundle purchase: its status text, the price charged and, when the bank
 * asks for a 3-D Secure confirmation, the challenge URL and the pending order.
 */
public abstract class BundlePurchaseStatus {

    public static final String STATUS_SUCCESS = "success";

    protected String mStatus;
    private String mChallengeUrl;
    private String mPendingOrderId;

    public abstract float getPrice();

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getChallengeUrl() {
        return mChallengeUrl;
    }

    public void setChallengeUrl(String challengeUrl) {
        mChallengeUrl = challengeUrl;
    }

    public String getPendingOrderId() {
        return mPendingOrderId;
    }

    public void setPendingOrderId(String pendingOrderId) {
        mPendingOrderId = pendingOrderId;
    }

    public boolean isSuccess() {
        return STATUS_SUCCESS.equalsIgnoreCase(mStatus != null ? mStatus.trim() : null);
    }

    /**
     * The purchase waits for the bank's confirmation at the challenge URL.
     */
    public boolean isPending3ds() {
        return mChallengeUrl != null && !mChallengeUrl.isEmpty();
    }
}
