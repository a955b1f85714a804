/*
 * Pairs a CampaignGiftItem with its token as a campaign gift flow block.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks;

import com.evsanor.pressreader.android.reading.nativeflow.model.CampaignGiftItem;

public class CampaignGiftBlock implements FlowBlock {

    private String mToken;
    private CampaignGiftItem mData;

    public CampaignGiftBlock(CampaignGiftItem data, String token) {
        mData = data;
        mToken = token;
    }

    @Override
    public long getItemId() {
        // The campaign id's hash is widened to long, so blocks for the same campaign share an id.
        // A null campaign id throws here.
        return mData.mCampaignId.hashCode();
    }

    @Override
    public String getToken() {
        return mToken;
    }

    public CampaignGiftItem getData() {
        return mData;
    }

    @Override
    public int getType() {
        return TYPE_CAMPAIGN_GIFT;
    }
}
