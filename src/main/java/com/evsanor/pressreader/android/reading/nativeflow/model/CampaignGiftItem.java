package com.evsanor.pressreader.android.reading.nativeflow.model;

import com.evsanor.pressreader.android.core.catalog.Newspaper;
import com.evsanor.pressreader.android.di.ServiceLocator;
import com.evsanor.pressreader.android.utils.json.JsonHelper;
import com.google.gson.JsonObject;

/**
 * A gift campaign shown in a feed: the gifted issue, who offers it, the reader's state (claimed,
 * may share or manage), the offer texts, theme colours and the copies left. Keys are lower case.
 */
public class CampaignGiftItem {
    public String mCampaignId;
    public int mGiftType;
    public String mCid;
    public String mIssueKey;
    public Newspaper mNewspaper;
    public int mThumbnailWidth;
    public int mThumbnailHeight;
    public String mProfileId;
    public String mNickName;
    public String mAvatarUrl;
    public boolean mClaimed;
    public boolean mCanManage;
    public boolean mCanShare;
    public String mOfferText;
    public String mOfferMotto;
    public String mBackgroundUrl;
    public String mBackgroundColor;
    public String mTextColor;
    public String mButtonsColor;
    public int mCountRemaining;
    public int mStatus;

    public CampaignGiftItem(JsonObject json) {
        mCampaignId = JsonHelper.get(json, "campaignid", null);
        mGiftType = JsonHelper.get(json, "giftitem.gifttype", 0);
        mCid = JsonHelper.get(json, "giftitem.cid", null);
        mIssueKey = JsonHelper.get(json, "giftitem.issuekey", null);
        mThumbnailWidth = JsonHelper.get(json, "giftitem.firstpage.width", 0);
        mThumbnailHeight = JsonHelper.get(json, "giftitem.firstpage.height", 0);
        if (mCid != null) {
            mNewspaper = ServiceLocator.getInstance().getNewspaperProvider().getNewspaper(mCid);
        }
        mProfileId = JsonHelper.get(json, "owner.profileid", null);
        mNickName = JsonHelper.get(json, "owner.nickname", null);
        mAvatarUrl = JsonHelper.get(json, "owner.photourl", null);
        mClaimed = JsonHelper.get(json, "user.claimed", false);
        mCanManage = JsonHelper.get(json, "user.canmanage", false);
        mCanShare = JsonHelper.get(json, "user.canshare", false);
        mOfferText = JsonHelper.get(json, "offer.text", null);
        mOfferMotto = JsonHelper.get(json, "offer.motto", null);
        mBackgroundUrl = JsonHelper.get(json, "theme.cover.fileid", null);
        mBackgroundColor = JsonHelper.get(json, "theme.colors.background", null);
        mTextColor = JsonHelper.get(json, "theme.colors.text", null);
        mButtonsColor = JsonHelper.get(json, "theme.colors.buttons", null);
        mCountRemaining = JsonHelper.get(json, "claims.remaining", 0);
        mStatus = JsonHelper.get(json, "status", 0);
    }
}
